package com.soltevia.android.test;

/**
 * Response holder with a message, a success flag and three untyped payloads. fastjson serializes
 * it through the getters.
 */
public class ResponseJson {
	private String msg;
	private boolean success;
	private Object obj;
	private Object entity;
	private Object extend;

	/**
	 * Leaves success false and the other fields null until the setters fill them.
	 */
	public ResponseJson() {
		super();
	}

	public ResponseJson(String msg, boolean success, Object obj, Object entity, Object extend) {
		super();
		this.msg = msg;
		this.success = success;
		this.obj = obj;
		this.entity = entity;
		this.extend = extend;
	}

	@Override
	public String toString() {
		return "FlightJson [msg=" + msg + ", success=" + success + ", obj=" + obj + ", entity=" + entity + ", extend=" + extend + "]";
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}

	public Object getExtend() {
		return extend;
	}

	public void setExtend(Object extend) {
		this.extend = extend;
	}
}
