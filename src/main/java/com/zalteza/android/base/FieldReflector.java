package com.zalteza.android.base;

import java.lang.reflect.Field;

/** 通过反射写对象(含父类)的私有字段 */
public class FieldReflector {

	/** @return 是否写入成功 */
	public static boolean setField(Object target, String name, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				field.set(target, value);
				return true;
			} catch (NoSuchFieldException e) {
				// 在父类中继续找
			} catch (Exception e) {
				Logger.logErrorWithThrowable("FieldReflector", e.getMessage(), e);
				return false;
			}
		}
		return false;
	}
}
