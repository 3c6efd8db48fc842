package com.calvivio.fanlib.interfaces;

/**
 * 访问服务器接口
 *
 */
public interface AccessServerInterface {

	
	/**
	 * 请求完数据后执行
	 * @param object 接口返回的数据
	 */
	public void onReceiveData(Object object);
	
	/**
	 * 请求网络之前调用
	 * @param code 执行的code
	 */
	public void accessServer(int code);
	
	/**
	 * 超时是执行
	 */
	public void overTime();
	
	/**
	 * 根据code获取网络对应的数据
	 */
	public Object getResponse(int code);
}
