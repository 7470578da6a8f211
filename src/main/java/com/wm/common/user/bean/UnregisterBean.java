/*
 * Reply to an unregister request; it has only the common reply fields.
 */
package com.wm.common.user.bean;

public class UnregisterBean extends BaseBean {
}
