/*
 * Drives ModBusClient against a j2mod Modbus TCP slave on loopback whose process image the tests
 * can read back, so each request is checked both by the reply the client parses and by the change
 * it made on the slave. setUp fills the image, opens the slave on a port found free, registers a
 * listener that queues every parsed reply and connects the client. tearDown disconnects the client
 * before closing the slave. Replies come through the listener, so tests wait for them in reply.
 */
package com.talletia.ucsp.framework.net.modbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * ModBusClient against a real Modbus TCP slave (j2mod) on 127.0.0.1, unit id 1, with coils
 * 1,0,1,1,0,0,0,0,0,0 and holding registers 0x1234, 0x1235, 0, 0.
 */
public class ModBusClientTest {

	private ModbusSlave __slave;
	private final SimpleProcessImage __image = new SimpleProcessImage();
	private final ModBusClient __client = new ModBusClient();
	private final BlockingQueue<ModBusMessage> __replies = new LinkedBlockingQueue<ModBusMessage>();

	@Before
	public void setUp() throws Exception {
		boolean[] coils = { true, false, true, true, false, false, false, false, false, false };
		for (boolean coil : coils) {
			__image.addDigitalOut(new SimpleDigitalOut(coil));
		}
		for (int value : new int[] { 0x1234, 0x1235, 0, 0 }) {
			__image.addRegister(new SimpleRegister(value));
		}
		// Opening a server socket on port 0 and closing it again leaves a port number the slave
		// can then bind.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		__slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getByName("127.0.0.1"), port, 2, false);
		// The image answers as unit id 1.
		__slave.addProcessImage(1, __image);
		__slave.open();

		__client.setModBusClientListener(new ModBusClient.OnModBusClientListener() {
			@Override
			public void onModBusClientGetProtocol(ModBusClient client_, ModBusMessage protocol_) {
				__replies.add(protocol_);
			}
		});
		__client.connect("127.0.0.1", port);
		assertTrue(__client.isConnected());
	}

	@After
	public void tearDown() {
		__client.disconnect();
		ModbusSlaveFactory.close(__slave);
	}

	/**
	 * Waits up to five seconds for the next queued reply and checks its function code, so a
	 * missing or wrong reply fails here rather than at the cast in the caller.
	 */
	private ModBusMessage reply(byte functionCode) throws InterruptedException {
		ModBusMessage message = __replies.poll(5, TimeUnit.SECONDS);
		assertNotNull("no reply", message);
		assertEquals(functionCode, message.functionCode);
		return message;
	}

	@Test
	public void readBitGivesTheCoilsInOrder() throws Exception {
		// Reads 8 of the 10 coils from address 0; the parser gives one byte per coil, 1 or 0, in
		// address order.
		__client.readBit((short)0, (short)8);
		ReadBitResultParser parser = (ReadBitResultParser)reply(ModBusMessage.FUNCTION_CODE_READ_BIT).dataParser;
		assertTrue(parser.isValid());
		assertArrayEquals(new byte[] { 1, 0, 1, 1, 0, 0, 0, 0 }, parser.bitResult);
	}

	@Test
	public void readWordGivesTheRegisterValues() throws Exception {
		__client.readWord((short)0, (short)2);
		ReadWordResultParser parser = (ReadWordResultParser)reply(ModBusMessage.FUNCTION_CODE_READ_WORD).dataParser;
		// Two holding registers from address 0, each 16-bit value as one short.
		assertArrayEquals(new short[] { 0x1234, 0x1235 }, parser.wordResult);
	}

	@Test
	public void writesChangeTheSlave() throws Exception {
		__client.writeBit((short)1, true);
		reply(ModBusMessage.FUNCTION_CODE_WRITE_BIT);
		// writeBit with true must set coil 1, which setUp left off.
		assertTrue(__image.getDigitalOut(1).isSet());

		__client.writeWord((short)1, (short)0x0102);
		reply(ModBusMessage.FUNCTION_CODE_WRITE_WORD);
		// The value written to register 1 is checked in the image and then read back over the
		// connection.
		assertEquals(0x0102, __image.getRegister(1).getValue());
		__client.readWord((short)1, (short)1);
		ReadWordResultParser parser = (ReadWordResultParser)reply(ModBusMessage.FUNCTION_CODE_READ_WORD).dataParser;
		assertArrayEquals(new short[] { 0x0102 }, parser.wordResult);

		// 10 bits in two bytes, least significant bit first: 0,1,0,0,0,0,0,0 then 1,1
		__client.writeBits((short)0, (short)10, new byte[] { 0x02, 0x03 });
		reply(ModBusMessage.FUNCTION_CODE_WRITE_BITS);
		boolean[] expected = { false, true, false, false, false, false, false, false, true, true };
		for (int i = 0; i < expected.length; ++i) {
			assertEquals("coil " + i, expected[i], __image.getDigitalOut(i).isSet());
		}

		// (short)0xC0D0 is negative as a short, but the image reports the 16-bit register value
		// unsigned, so it still equals 0xC0D0.
		__client.writeWords((short)2, (short)2, new short[] { 0x0A0B, (short)0xC0D0 });
		reply(ModBusMessage.FUNCTION_CODE_WRITE_WORDS);
		assertEquals(0x0A0B, __image.getRegister(2).getValue());
		assertEquals(0xC0D0, __image.getRegister(3).getValue());
	}

	@Test
	public void shortFramesAndMismatchedBitsGoNowhere() throws Exception {
		// head 00 00 00 00, length 1, identifier: a 7-byte frame
		__client.onTcpClientConnectionRecv(null, new byte[] { 0, 0, 0, 0, 0, 1, 1 });
		// The frame is too short to hold a function code, so nothing may reach the listener within
		// 200 ms.
		assertNull(__replies.poll(200, TimeUnit.MILLISECONDS));

		// Ten bits need two bytes, so one byte is refused by the builder with null, and writeBits
		// then sends nothing and no reply comes.
		assertNull(ModBusMessage.writeBitsMessageBytes((short)0, (short)10, new byte[] { 0x01 }));
		__client.writeBits((short)0, (short)10, new byte[] { 0x01 });
		assertNull(__replies.poll(200, TimeUnit.MILLISECONDS));
	}
}
