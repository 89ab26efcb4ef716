/*
 * Holds one string, data.stringEncryption, plus result's code and message. Nested classes are
 * inner classes, and every level prints through BeanString, so toString includes the
 * stringEncryption text.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;

/**
 * generationQrcode reply: data.stringEncryption is the text put into the ticket QR code.
 */
public class QrCodeBean implements Serializable {

	public class Data implements Serializable {

		public String stringEncryption;

		@Override
		public String toString() {
			return BeanString.of(this);
		}
	}

	public class Result implements Serializable {

		public String code;
		public String message;

		@Override
		public String toString() {
			return BeanString.of(this);
		}
	}

	public Data data;
	public Result result;

	@Override
	public String toString() {
		return BeanString.of(this);
	}
}
