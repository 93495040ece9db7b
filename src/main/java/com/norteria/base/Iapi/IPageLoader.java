/*
 * Callbacks that report when a page load starts, how far it has progressed and when it finishes.
 */
package com.norteria.base.Iapi;

public interface IPageLoader {
     void onProgressChanged(int newProgress);
     void onPageStart();
     void onPageFinished();

}
