/*
 * Sends scanned barcode text to a server and returns its reply. Each method builds one plain-text
 * request that starts with Consts.IMEI and ends with "/e". It encodes the request as UTF-8 and
 * sends it through a new Connect to the configured address. A non-null reply comes back decoded as
 * a one-element Object array; otherwise the result is null.
 */
package com.drataro.logic;

import com.drataro.data.Message;
import com.drataro.network.Connect;
import com.drataro.network.Consts;

import java.util.Vector;

public class Handle {
    /**
     * 发送条码消息
     */
    public static Object[] sendMessage(Message msg) throws Exception {
        Connect commuPort = new Connect(Consts.SERVICE_IP, Consts.SERVICE_PORT);
        byte[] response;
        // With IMEI "X", group "g" and codetext "123", the request is "X,g,123/e".
        String text = Consts.IMEI + "," + msg.group + "," + msg.codetext + "/e";
        System.out.println("message========" + text);
        response = commuPort.queryServer(text.getBytes("UTF-8"));
        if (response != null) {
            return new Object[]{new String(response, "UTF-8")};
        }
        return null;
    }

    /**
     * 发送多条条码消息
     */
    public static Object[] sendMessageListOfGroup(Vector<Message> listMsg) throws Exception {
        Connect commuPort = new Connect(Consts.SERVICE_IP, Consts.SERVICE_PORT);
        byte[] response;
        StringBuffer sb = new StringBuffer();
        sb.append(Consts.IMEI).append(",");
        for (int i = 0; i < listMsg.size(); i++) {
            sb.append(listMsg.elementAt(i).group);
            sb.append(",");
            sb.append(listMsg.elementAt(i).codetext);
            // A newline goes only between entries, so two messages give "X,g1,c1\ng2,c2/e" and an
            // empty vector gives "X,/e".
            if (i != listMsg.size() - 1) {
                sb.append("\n");
            }
        }
        sb.append("/e");
        String text = sb.toString();
        response = commuPort.queryServer(text.getBytes("UTF-8"));
        if (response != null) {
            return new Object[]{new String(response, "UTF-8")};
        }
        return null;
    }
}
