package com.brinedor.wifi.model;

import java.io.Serializable;

/**
 * Password holder that DialogActivity creates; nothing reads or writes a member of it.
 */
public class PwdBean implements Serializable {
}
