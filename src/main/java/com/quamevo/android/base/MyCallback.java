/*
 * Takes the old package path, the target path and the patch path.
 */
package com.quamevo.android.base;

/**
 * 合并补丁的回调：返回 1 表示新包已生成，-2 表示补丁文件无法读取，其它值为未知错误。
 */
public interface MyCallback {

	Integer onCallback(String oldPackageFullPath, String newPackFullPath, String patch);
}
