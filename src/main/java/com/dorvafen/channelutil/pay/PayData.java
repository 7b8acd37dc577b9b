/*
 * Holds one payment record (the channel byte, the recharge type, the amount paid and the amount
 * credited) with plain getters and setters that do no checking.
 */
package com.dorvafen.channelutil.pay;

import com.evrabex.adapter.Debug;

public class PayData
{
	private byte payChannel;//支付渠道
	private int payType;//充值类型
	private int payMomey;//实际支付的
	private int backMomey;//到账的
	
	/**
	 * Stores the four values as given and writes each to the debug log, one line per value, each
	 * prefixed with the class name.
	 */
	public PayData(byte payChannel ,int payType,int payMomey,int backMomey)
	{
		this.payChannel = payChannel;
		this.payType = payType;
		this.payMomey = payMomey;
		this.backMomey = backMomey;
		
		Debug.d("PayData"+payChannel);
		Debug.d("PayData"+payType);
		Debug.d("PayData"+payMomey);
		Debug.d("PayData"+backMomey);
	}

	public int getPayType()
	{
		return payType;
	}

	public void setPayType(int payType)
	{
		this.payType = payType;
	}

	public int getPayMomey()
	{
		return payMomey;
	}

	public void setPayMomey(int payMomey)
	{
		this.payMomey = payMomey;
	}

	public int getBackMomey()
	{
		return backMomey;
	}

	public void setBackMomey(int backMomey)
	{
		this.backMomey = backMomey;
	}

	public byte getPayChannel()
	{
		return payChannel;
	}

	public void setPayChannel(byte payChannel)
	{
		this.payChannel = payChannel;
	}
	
	
}
