/*
 * Holds an int error, an int status and two strings, msg and result_Alipay, each behind a getter
 * and setter; ints read 0 and strings null until set, with no checks.
 */
package com.dalteren.aole.pojo;

public class PayInfo {
	private int error;
	private String msg;
	private String result_Alipay;
	private int status;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult_Alipay() {
		return result_Alipay;
	}

	public int getStatus() {
		return status;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult_Alipay(String result_Alipay) {
		this.result_Alipay = result_Alipay;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
