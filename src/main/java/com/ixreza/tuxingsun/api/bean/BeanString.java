/*
 * Builds the beans' debug text from their public fields by reflection. Each value prints through
 * its own toString, so nested beans nest: a Result with code 0 and no message prints as
 * "Result[code=0\n,message=null\n]".
 */
package com.ixreza.tuxingsun.api.bean;

import java.lang.reflect.Field;

/**
 * The beans' toString: each public field as name=value followed by "\n,", the last comma cut, e.g.
 * "Data[a=1\n,b=2\n]"; fields that cannot be read are skipped.
 */
final class BeanString {

	private BeanString() {
	}

	static String of(Object bean) {
		String str = "";
		Field[] arr = bean.getClass().getFields();
		for (Field field : arr) {
			try {
				str += field.getName() + "=" + field.get(bean) + "\n,";
			} catch (Exception e) {
			}
		}
		return bean.getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
	}
}
