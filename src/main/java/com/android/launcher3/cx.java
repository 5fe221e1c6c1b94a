package com.android.launcher3;

/**
 * 分类页的拖拽控制句柄（仅由 FolderWorkspace 保存）。
 */
public class cx {
}
