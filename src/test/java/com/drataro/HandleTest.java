package com.drataro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.drataro.data.Message;
import com.drataro.logic.Handle;
import com.drataro.network.Consts;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import org.junit.Test;

import standin.drataro.BarcodeServer;

/** Barcode messages over TCP to the server stand-in, and the two ways a server can fail. */
public class HandleTest {

    @Test
    public void sendsMessagesToServer() throws Exception {
        BarcodeServer server = new BarcodeServer(0);
        try {
            Consts.SERVICE_IP = "127.0.0.1";
            Consts.SERVICE_PORT = server.getPort();
            Consts.IMEI = "860000000000001";

            Object[] one = Handle.sendMessage(new Message("G1", "6901234567892"));
            assertArrayEquals(new Object[]{"OK,860000000000001,1,6901234567892"}, one);

            Vector<Message> list = new Vector<Message>();
            list.add(new Message("G2", "A001"));
            list.add(new Message("G2", "A002"));
            Object[] two = Handle.sendMessageListOfGroup(list);
            assertArrayEquals(new Object[]{"OK,860000000000001,2,A001;A002"}, two);

            assertEquals(3, server.getStored().size());
            assertEquals("G2", server.getStored().get(2).group);
            assertEquals("A002", server.getStored().get(2).code);
        } finally {
            server.close();
        }
    }

    @Test
    public void noServerOrSilentServerThrows() throws Exception {
        Consts.SERVICE_IP = "127.0.0.1";
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Consts.SERVICE_PORT = closed.getLocalPort();
        closed.close();
        try {
            Handle.sendMessage(new Message("G1", "X"));
            fail("no server must throw");
        } catch (ConnectException expected) {
        }

        // accepts the connection but never answers: the read times out
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Consts.SERVICE_PORT = silent.getLocalPort();
        try {
            Handle.sendMessage(new Message("G1", "X"));
            fail("a silent server must throw");
        } catch (SocketTimeoutException expected) {
        } finally {
            silent.close();
        }
    }
}
