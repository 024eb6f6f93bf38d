package com.zalteza.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 升级手机软件，软件下载到sdcard上
 *
 */
public class ApkUpdater {

	Context context =null;
	int totalSize=1000;
	private final int MSG_SHOW_DIALOG = 0;
	private final int MSG_PROGRESS = 1;
	private final int MSG_ERROR = 2;
	private String savePath = "";
	private String fileName = "kc2011.apk";
	private boolean useSdCard = true;
	private final String  titleText = "更新";
	private final String  loadingText = "正在取得文件大小...";
	private final String  progressFormat = "总计%s K,已经下载了%s K";
	private final String  errorPrefix = "下载出错了，请看出错信息：";

	ProgressDialog progressDialog=null;
	Handler handler = new UpdateHandler(this);

	public ApkUpdater(Context context) {
		super();
		this.context = context;
	}
	public void showProgressDialog(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(titleText);
		progressDialog.setMessage(loadingText);
		progressDialog.show();
	}
	public void sendProgress(int current){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("rate", current);
		msg.what = MSG_PROGRESS;
		msg.setData(b);
		handler.sendMessage(msg);
	}
	public void showError(String errormsg){
		if (progressDialog!=null)
			progressDialog.dismiss();
		try {

			AlertHelper aHelper = new AlertHelper(context);
			aHelper.showDialog(titleText, errorPrefix + errormsg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendErrorMessage(String errormsg)
	{
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("erormsg", errormsg);
		msg.what = MSG_ERROR;
		msg.setData(b);
		handler.sendMessage(msg);
	}

	public void startDownload(final String httpAddress) {
		new DownloadThread(this, httpAddress).start();
	}
	/**
	 * 下载apk 文件
	 * @param httpAddress
	 */
	public void downloadApk(String httpAddress) {
		if ( httpAddress ==null || httpAddress.length()<2)
		{
			sendErrorMessage("Http address null!");
			return ;
		}
		int start = httpAddress.lastIndexOf("/");
		if (start>=0 && (start !=httpAddress.length())) {
			fileName = httpAddress.substring(start + 1);
		} 

		savePath = Environment.getExternalStorageDirectory().getPath() + "/sql/download";
		Logger.logInfo("updateAPK","1 path="+savePath+fileName);
		File filedir = new File(savePath);
		if (!filedir.exists() && !filedir.mkdirs()){
			useSdCard = false;
			savePath = context.getFilesDir().getPath();
		}
		if (savePath==null || "".equals(savePath))
		{
			sendErrorMessage("无法取得保存apk的路径");
			return;
		}
		savePath += "/";
		File file = new File(savePath+fileName);
		Logger.logInfo("updateAPK","2 path="+savePath+fileName);
		URL url = null;
		try {
			url = new URL(httpAddress);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			sendErrorMessage("MalformedURLException!");
			return ;
		}
		InputStream inputStream = null;
		HttpURLConnection con = null;
		FileOutputStream outputStream = null;
		try {
			con = (HttpURLConnection)url.openConnection();
			inputStream = con.getInputStream();
			if (!useSdCard){ //使用本地目录
				Logger.logInfo("updateAPK","user priavte,="+fileName);
				outputStream = context.openFileOutput(
						fileName, Context.MODE_WORLD_READABLE);
			}
			else
			{
				Logger.logInfo("updateAPK","user sd card,="+file);
				outputStream=  new FileOutputStream(file);
			}
			int readedSize=0;
			int total=0;
			final int BUFF_SIZE=256;
			byte[] buffer = new byte[BUFF_SIZE];
			con.connect();

			if (con.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {

			} else {
				String contentLength = con.getHeaderField("Content-Length");
				totalSize= Integer.valueOf(contentLength).intValue()/1024;
				sendProgress(0);
				while ((readedSize = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, readedSize);
					total += readedSize;
					sendProgress(total);
				}
			}
			con.disconnect();

			outputStream.close();
			inputStream.close();
			sendProgress(-8888);
			openApk(file);
		}catch (IOException e) {
			e.printStackTrace();
			sendErrorMessage("IOException!");
		}
	}

	/**
	 * 打开apk 文件进行安装
	 * @param file apk文件 
	 */
	public void openApk(File file){
		Logger.logInfo("OpenFile",file.getPath());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		try
		{
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}



}
