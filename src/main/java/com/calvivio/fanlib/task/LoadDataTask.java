/*
 * Loads data in the background for any AccessServerInterface. The caller passes an interface
 * number, a context and a callback. doInBackground asks the callback for its response off the UI
 * thread, and onPostExecute routes the result back according to the factory's response code.
 */
package com.calvivio.fanlib.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.JsonFactory;

public class LoadDataTask extends AsyncTask<Object, Integer, Object> {

    private JsonFactory mJsonFactory;
	private AccessServerInterface mInterface;
	private Context mContext;
	
    @Override
    protected void onPreExecute() {//准备工作
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {//实现启动耗时任务
    	// Parameters are positional: [0] Integer interface number, [1] Context, [2]
    	// AccessServerInterface. Any other order throws ClassCastException.
    	mContext = (Context) params[1];
    	mInterface = (AccessServerInterface) params[2];
    	mJsonFactory =JsonFactory.getNewFactory(mContext);
    	
    	return mInterface.getResponse((Integer) params[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {//执行过程中
        super.onProgressUpdate(progresses);
    }

    @Override
    protected void onPostExecute(Object result) {//耗时任务执行完毕后 更新UI
    	// Runs on the UI thread. Codes 200 and 408 both hand the result to onReceiveData, and 408
    	// also logs it. Code -1 or any other code shows the same no-network toast and calls
    	// overTime.
    	if (200 == mJsonFactory.getResponseCode()) {
    		mInterface.onReceiveData(result);
    	} else if (-1 == mJsonFactory.getResponseCode()) {//网络未连接
    		Toast.makeText(mContext, "未连接网络，请检查网络设置，连接网络！", 1000).show();
    		mInterface.overTime();
    	} else if (408 == mJsonFactory.getResponseCode()) {//请求超时
    		Log.e("*******", "responseCode:"+result);
    		mInterface.onReceiveData(result);
    	}else {
			Toast.makeText(mContext, "未连接网络，请检查网络设置，连接网络！", 1000).show();
    		mInterface.overTime();
    	}
        super.onPostExecute(result);
    }
    
    @Override
    protected void onCancelled() {//取消任务
    	super.onCancelled();
    }
}
