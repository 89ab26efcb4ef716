/*
 * Implementers inherit SDPATH, computed once when the interface is initialised; Serializable adds
 * no members.
 */
package com.ixreza.tuxingsun.interfaces;

import java.io.File;
import java.io.Serializable;

import android.os.Environment;

public interface Constans extends Serializable {
	/** External storage root with a trailing separator. */
	String SDPATH = Environment.getExternalStorageDirectory() + File.separator;
}
