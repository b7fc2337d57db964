package com.talletia.ucsp.example;

import com.talletia.ucsp.framework.net.rtp.RtpPacket;
import com.talletia.ucsp.framework.net.rtp.RtpSession;

/**
 * An RtpSession sends a few RTP packets to its own local port on 127.0.0.1, prints each packet it
 * receives, then stops.
 */
public class RtpLoopbackExample
{
	public static void main(String[] args) throws InterruptedException
	{
		final RtpSession session = new RtpSession();
		session.setListener(new RtpSession.OnRtpSessionListener()
		{
			@Override
			public void onRtpSessionReceivePacket(RtpSession session_, RtpPacket packet_)
			{
				System.out.println("received seq=" + packet_.seq + " pt=" + packet_.pt + " payload=\""
						+ new String(packet_.payloadBytes) + "\"");
			}
		});
		session.setDefaultPayloadType((byte)96);
		session.setDefaultTimestampIncrement(160);
		session.start();
		session.addDestination("127.0.0.1", session.getDefaultLocalPort());

		for (int i = 1; i <= 3; ++i)
		{
			session.sendPacket(("hello " + i).getBytes());
		}

		Thread.sleep(500);
		session.stop();
	}
}
