/*
 * Result is an inner class; with code 0 and message ok, toString yields
 * "RefundTicket[result=Result[code=0\n,message=ok\n]\n]".
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;

/**
 * Reply that carries only result.code and result.message.
 */
public class RefundTicket implements Serializable {

	public class Result implements Serializable {

		public String code;
		public String message;

		@Override
		public String toString() {
			return BeanString.of(this);
		}
	}

	public Result result;

	@Override
	public String toString() {
		return BeanString.of(this);
	}
}
