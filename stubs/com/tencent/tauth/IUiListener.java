/*
 * Stand-in for the login listener of Tencent's QQ open SDK (qqopensdk, served by no registry):
 * QQ sign-in is not rebuilt.
 */
package com.tencent.tauth;

public interface IUiListener {
}
