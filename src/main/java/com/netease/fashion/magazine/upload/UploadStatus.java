/*
 * Lifecycle states of an UploadItem, set by the token and upload callbacks.
 */
package com.netease.fashion.magazine.upload;

public enum UploadStatus {
    Finish,       //上传成功
    Process,      //上传过程中
    Waiting,      //等待上传
    Failure,      //上传失败
    Cancel        //取消上传
}
