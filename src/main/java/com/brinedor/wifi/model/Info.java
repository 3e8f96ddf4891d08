/*
 * Public-field record of a transfer: finished and total byte counts, current and average speed.
 */
package com.brinedor.wifi.model;

import java.io.Serializable;

public class Info implements Serializable {
	private static final long serialVersionUID = -2438776708961277047L;
	public int hadfinishByte;
	public int totalinByte;
	public int totalByte;
	public double speed;
	public double avgspeed;

}
