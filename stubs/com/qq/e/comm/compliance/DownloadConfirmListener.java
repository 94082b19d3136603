/*
 * Stand-in for Tencent GDT's DownloadConfirmListener: asked before an app-download ad downloads;
 * the stand-ins serve no download ads.
 */
package com.qq.e.comm.compliance;

public interface DownloadConfirmListener {
}
