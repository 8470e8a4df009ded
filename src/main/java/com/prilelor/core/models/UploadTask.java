package com.prilelor.core.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prilelor.core.utility.Compression;
import com.prilelor.core.utility.DBHelper;
import com.prilelor.core.utility.DataWrap;
import com.prilelor.core.utility.ExceptionUtility;
import com.prilelor.core.utility.Global;
import com.prilelor.core.utility.HttpHelper;
import com.prilelor.core.utility.ManifestHelper;
import com.prilelor.core.utility.NetUtility;
import com.prilelor.core.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Row model for the PRILELOR_UTASK table, plus static helpers that queue, list, upload and delete
 * rows; each helper opens and closes its own "prilelor" database, version 2.
 */
public class UploadTask {
	private int id=-1;
	/**
	 * 任务的类型：所属存储的表
	 */
	private String taskName;
	/**
	 * 未经压缩的以’&’符号分割的Json对象
	 */
	private String content;
	/**
	 * 任务创建时间
	 */
	private long uploadtime;
	/**
	 * 引用上次已经上传完成的Json对象索引开始点
	 */
	private int  lastContentIndex;
	/**
	 * 上传优先级
	 */
	private int priority;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getUploadTime() {
		return uploadtime;
	}
	public void setUploadTime(long uploadtime) {
		this.uploadtime = uploadtime;
	}
	public int getLastContentIndex() {
		return lastContentIndex;
	}
	public void setLastContentIndex(int lastContentIndex) {
		this.lastContentIndex = lastContentIndex;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}	
	
	/**
	 * 删除已经执行完毕的任务
	 * 
	 * @param taskId
	 * @param context
	 */
	public synchronized static void deleteUploadTask(int taskId,Context context) {
		DBHelper dbhelper = new DBHelper(context, "prilelor", null, 2);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		db.delete("PRILELOR_UTASK",
				"_id=?",
				new String[] { 
				String.valueOf(taskId) 
				});
		db.close();
	}
	
	/**
	 * 添加上传任务
	 * 
	 * @param context
	 * @param taskName
	 * @param content
	 * @param priority
	 */
	public synchronized static void addUploadTask(Context context,
			String taskName, String content, int priority) {
		DBHelper dbhelper = new DBHelper(context, "prilelor",
				null, 2);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("taskname", taskName);
		values.put("content", content);
		values.put("uploadtime", new Date().getTime());
		// New tasks always start at index 0; nothing here advances it.
		values.put("lastContentIndex", 0);
		values.put("priority", priority);
		db.insert("PRILELOR_UTASK", null, values);
		db.close();
	}
	
	/**
	 * 开始执行上传任务
	 * 
	 * @param context
	 */
	public synchronized static void execBatTaskUpload(Context context) {
		uploadAllTask(context);
	}

	public synchronized static void execRealtimeTaskUpload(Context context,UploadTask uploadTask) {
		realtimeUpload(context,uploadTask);
	}
	
	/**
	 * 上传所有的任务
	 * 
	 * @param context
	 */
	private synchronized static void uploadAllTask(final Context context) {
		boolean networkAvalable = NetworkUtility.isnetworkAvailable(context);
		if (!networkAvalable) {
			Global.isUploading = false;
		} else {
			Config conf = new Config(context);
			conf.syncConfig();
			// Set before the worker starts because getMsgheader reads currentNetworkType into
			// field 3.
			Global.currentNetworkType = NetworkUtility.getNetworkType(context);
			Global.currentNetWorkTypeGeneration = NetworkUtility
					.getNetworkGeneration(context);
			Global.isUploading = true;
			// The upload runs off the calling thread; the static lock is held only while the
			// thread is started, not during the upload.
			Thread uploadAllTask = new Thread() {
				@Override
				public void run() {
					try {
						Config conf=new Config(context);
						AppRunTime appRunTime = new AppRunTime(context);
						int byteLengthLeft = -1;
						int todayUploadedByteForCurrentNetwork = 0;
						if (Global.currentNetWorkTypeGeneration.equals("wifi")) {
							// Wi-Fi has no daily cap, only this fixed budget: 8000 * 128000 =
							// 1,024,000,000 bytes per batch run.
							byteLengthLeft = 8000 * 128000;
						} else if (Global.currentNetWorkTypeGeneration
								.equals("2g")
								|| Global.currentNetWorkTypeGeneration
										.equals("3g")) {
							// On 2G and 3G the budget is the configured daily maximum minus what
							// was already sent today; for example a 500000 cap with 120000 sent
							// leaves 380000.
							todayUploadedByteForCurrentNetwork = appRunTime
									.getTodayUploadBytes(Global.currentNetWorkTypeGeneration);
							if (Global.currentNetWorkTypeGeneration.equals("2g")) {
								byteLengthLeft = conf.getMaxbyteFor2G()
										- todayUploadedByteForCurrentNetwork;
							} else if (Global.currentNetWorkTypeGeneration
									.equals("3g")) {
								byteLengthLeft = conf.getMaxByteFor3G()
										- todayUploadedByteForCurrentNetwork;
							}
						}

						// Any other generation leaves the budget at -1, so the first task with
						// content ends the loop and nothing is posted.
						List<UploadTask> pendingTask = UploadTask.GetPendingExecuteTask(context);
						for (int i = 0; i < pendingTask.size(); i++) {
							try {
								UploadTask utask = pendingTask.get(i);
								String header = getMsgheader(context);
								String uploadContent = header+ utask.getContent();
								if (!TextUtils.isEmpty(uploadContent)) {
									String msgbody = Compression.gZip(uploadContent);
									// The budget is checked before posting, so the last upload of
									// a run can take it below zero; the next task then ends the
									// loop.
									if (byteLengthLeft > 0) {
										boolean postResult = HttpHelper.postData(
														Global.uploadServerUrl,
														msgbody);
										if (postResult) {
											// Counts the gzipped body in the platform default
											// charset, not the raw content.
											int uploaded_byte_currentTime = msgbody
													.getBytes().length;
											byteLengthLeft = byteLengthLeft
													- uploaded_byte_currentTime;
											todayUploadedByteForCurrentNetwork = todayUploadedByteForCurrentNetwork
													+ uploaded_byte_currentTime;
											if (Global.currentNetWorkTypeGeneration
													.equals("2g")
													|| Global.currentNetWorkTypeGeneration
															.equals("3g")) {
												// Persisted after every success so the daily total
												// survives a crash mid-batch; Wi-Fi traffic is never
												// counted.
												appRunTime
														.updateTodayUploadBytes(
																Global.currentNetWorkTypeGeneration,
																todayUploadedByteForCurrentNetwork,
																context);
											}
											// Deleted only after a successful post; failed or
											// skipped tasks stay queued for the next batch in the
											// same priority order.
											UploadTask.deleteUploadTask(utask.getId(), context);
										}
									} else {
										break;
									}
								}
							} catch (Exception exp) {
								// One failing task is logged and the loop moves on to the next.
								ExceptionUtility.LogException(context, exp);
								// 上传过程出错
							}
						}
					} catch (Exception exp) {
						ExceptionUtility.LogException(context, exp);
						// 整个上传过程错误控制
					} finally {
						// Always cleared when the worker ends, whatever happened.
						Global.isUploading = false;
					}
				}
			};
			uploadAllTask.start();
		}
	}
	
	private synchronized static void realtimeUpload(Context context,UploadTask utask) {
		boolean upload_permission = false;
		boolean networkAvalable = NetworkUtility.isnetworkAvailable(context);

		// Network not available,save it the DataBase.
		
		if (!networkAvalable)
		{
			// Offline, nothing is posted; for the two known task names a record is saved through
			// its own class, and any other name is dropped.
			Global.isUploading = false;
			try {
				
				String taskName = utask.getTaskName();
				if (taskName.equals(Global.INFOTABLENAME_STANDARDEVENT)) {
					StandardEvent.saveStandardEvent(context,Global.StandardEventTag.APP_LAUNCH,Global.StandardEventContent.ONCREATE);
				}
				else if(taskName.equals(Global.INFOTABLENAME_QQINFO))
				{
					QQInfo.saveQQInfo(context);
				}
				
			} catch (Exception exp) {
				ExceptionUtility.LogException(context, exp);
			}
		}
		else 
		{
			Config conf=new Config(context);
			conf.syncConfig();
			Hashtable<String, String> configlist=conf.getConfigTable();
			String taskName = utask.getTaskName();
			if (taskName.equals(Global.INFOTABLENAME_STANDARDEVENT)) 
			{
				// Upload needs the config flag for this task name to be "1"; any other task name
				// never gets permission.
				upload_permission = configlist.get("1-5").equals("1");
			}
			else if(taskName.equals(Global.INFOTABLENAME_QQINFO))
			{
				upload_permission = configlist.get("0-8").equals("1");
			}
			if(upload_permission){
				Global.currentNetworkType=NetworkUtility.getNetworkType(context);
				Global.currentNetWorkTypeGeneration=NetworkUtility.getNetworkGeneration(context);
				Global.isUploading=true;
				Thread uploadAllTask=new Thread(){
					public void run(){
						try
						{
							try{
								String header=getMsgheader(context);
								String uploadContent=header+utask.getContent();
								if(!TextUtils.isEmpty(uploadContent)){
									String msgbody=Compression.gZip(uploadContent);
									// The post result is ignored and nothing is deleted, because
									// realtime tasks never come from the table.
									HttpHelper.postData(Global.uploadServerUrl,msgbody);
								}
							}catch(Exception exp){
								ExceptionUtility.LogException(context, exp);
							}
						}catch(Exception exp){
							ExceptionUtility.LogException(context, exp);
						}finally{
							Global.isUploading=false;
						}
					}
				};
				uploadAllTask.start();
			}
		}
	}
	
	/**
	 * 获取数据上传超文本
	 * 
	 * @param context
	 * @return
	 */
	private synchronized static String getMsgheader(Context context) {
		// Returns "" if the package info lookup fails, so the body is then sent without a header.
		String getMsgheader="";
		try {			
			String AppPkgName=null, SDKVersion=null, SDKVerCode=null, CurrentNetworkType=null, MAC=null, AgentID=null,
					AppQQ=null, AppCode=null, AppVerName=null, AppName=null, IpAddress=null;
			PackageManager pm =context.getPackageManager();
			PackageInfo packinfo=pm.getPackageInfo(context.getPackageName(), 0);
			// Each field is read on its own so one failure leaves just that field null, and the
			// rest of the header is still built.
			try{
				AppPkgName=DeviceInfo.getPkgNameFromDB(context);
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				SDKVersion="2.6.4";
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				SDKVerCode="0";
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				CurrentNetworkType=String.valueOf(Global.currentNetworkType);
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				MAC=NetUtility.getMacAddress(context);
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				AgentID=DeviceInfo.getDeviceId(context);
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				AppQQ=ManifestHelper.getMetaDataValueWithDefaultValue(context, "CHANNEL", "");
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				AppCode=String.valueOf(packinfo.versionCode);
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				AppVerName=packinfo.versionName;
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				AppName=packinfo.applicationInfo.loadLabel(pm).toString();
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			try{
				IpAddress=NetUtility.getIpAddress(context);
			}catch(Exception exp){
				ExceptionUtility.LogException(context, exp);
			}
			// Fields are joined with '&' in this fixed key order, 0 to 5 then -2 to -6; content
			// appended right after must begin with '&' to stay parseable.
			getMsgheader=new StringBuilder()
					.append("0=" + DataWrap.wrap("YOUR_16BYTE_KEY!", AppPkgName))
					.append("&1=" + DataWrap.wrap("YOUR_16BYTE_KEY!", SDKVersion))
					.append("&2=" + DataWrap.wrap("YOUR_16BYTE_KEY!", SDKVerCode))
					.append("&3=" + DataWrap.wrap("YOUR_16BYTE_KEY!", CurrentNetworkType))
					.append("&4=" + DataWrap.wrap("YOUR_16BYTE_KEY!", MAC))
					.append("&5=" + DataWrap.wrap("YOUR_16BYTE_KEY!", AgentID))
					.append("&-2=" + DataWrap.wrap("YOUR_16BYTE_KEY!", AppQQ))
					.append("&-3=" + DataWrap.wrap("YOUR_16BYTE_KEY!", AppCode))
					.append("&-4=" + DataWrap.wrap("YOUR_16BYTE_KEY!", AppVerName))
					.append("&-5=" + DataWrap.wrap("YOUR_16BYTE_KEY!", AppName))
					.append("&-6=" + DataWrap.wrap("YOUR_16BYTE_KEY!", IpAddress)).toString();
		} catch (Exception exp) {
			ExceptionUtility.LogException(context, exp);
		}
		return getMsgheader;
	}
	
	/**
	 * 获取待执行的上传任务
	 * @param context
	 * @return
	 */
	public static List<UploadTask> GetPendingExecuteTask(Context context){
		List<UploadTask> retList=new ArrayList<UploadTask>();
		DBHelper dbhelper = new DBHelper(context, "prilelor", null, 2); 
		SQLiteDatabase db =dbhelper.getReadableDatabase();
		// Lower priority values come first; rows with equal priority are returned in no guaranteed
		// order.
		Cursor taskCursor=db.query("PRILELOR_UTASK", null, null, null, null, null, "priority asc");
		if (taskCursor.getCount() > 0) {
			while (taskCursor.moveToNext()) {
				UploadTask utask = new UploadTask();
				utask.setId(taskCursor.getInt(taskCursor.getColumnIndex("_id")));
				utask.setTaskName(taskCursor.getString(taskCursor
						.getColumnIndex("taskname")));
				utask.setUploadTime(taskCursor.getLong(taskCursor.getColumnIndex("uploadtime")));
				utask.setContent(taskCursor.getString(taskCursor
						.getColumnIndex("content")));
				utask.setLastContentIndex(taskCursor.getInt(taskCursor.getColumnIndex("lastContentIndex")));
				utask.setPriority(taskCursor.getInt(taskCursor.getColumnIndex("priority")));
				retList.add(utask);
			}
		}
		taskCursor.close();
		db.close();
		return retList;
	}
}
