/*
 * Callback through which a caller receives a progress value as a double.
 */
package com.sellevo.mocon.utils;

public interface CallBackProgress {

	void setProgress(double progress);
}
