package com.evrabex.tool;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 向服务器上报设备IMEI，每个选项只上报一次
 */
public class Imei implements Runnable {
    private byte option;
    private String imei;
    private String account;

    /**
     * Stored as the string "true" under "imei"+option in the "login" preferences; a missing key
     * counts as not done.
     */
    public static synchronized boolean isDoneImei(byte option) {
        SharedPreferences sp = getSharePreferences();
        return sp.getString("imei" + option, "false").equals("true");

    }

    public static synchronized void setDoneImei(byte option) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("imei" + option, "true");
        spe.commit();
    }

    private static SharedPreferences getSharePreferences() {
        Activity activity = J2ABMIDletActivity.DEFAULT_ACTIVITY;
        SharedPreferences sp = activity.getSharedPreferences("login", 0);
        return sp;
    }

    /**
     * Starts the report thread only when this option is not yet reported and the IMEI is
     * non-empty; otherwise it does nothing.
     */
    public Imei(String account, byte option) {

        this.account = account;
        this.option = option;
        if (!isDoneImei(option)) {
            imei = Region.getIMEI();
            if (imei != null && imei.length() > 0) {
                Thread th = new Thread(this);
                th.start();
            }
        }
    }

    @Override
    public void run() {
        try {
            String ip = Consts.DEFAULT_IP;
            // DEFAULT_IP must be "host:port", e.g. "host:9000" gives host "host" and port 9000.
            // Without a colon, substring throws and the catch below ends the attempt.
            int doubledot = ip.indexOf(":");
            String host = ip.substring(0, doubledot);
            String port = ip.substring(doubledot + 1, ip.length());
            int portint = Integer.parseInt(port);
            Socket socket = new Socket();
            // Reads wait up to 80 s; connecting waits up to 15 s.
            socket.setSoTimeout(80000);
            SocketAddress sa = new InetSocketAddress(host, portint);
            socket.connect(sa, 15000);

            DataInputStream dis = new DataInputStream(socket.getInputStream());
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            // Fields are written in this order: imei, cooperate, series id, account.
            Packet p = new Packet(240);
            p.setOption(option);
            p.enter(imei);
            p.enter(Consts.getCooperate());
            p.enter(Consts.SERIES_ID);
            p.enter(account);
            byte[] pb = Encoder.packet2Bytes(p);
            dos.write(pb);
            dos.flush();

            // Any reply byte counts as acknowledgement. End of stream leaves the option unmarked,
            // so a later Imei sends it again.
            int tmp = dis.read();
            if (tmp != -1) {
                Debug.d("Imei.run: imei = ", imei, ", option = ", option, ", account = ", account);
                setDoneImei(option);
            }
            Debug.d("Imei.run: over");
            socket.close();
        } catch (Exception exp) {
            // Failures only print the trace. The option stays unmarked and is retried next time.
            exp.printStackTrace();
        }

    }
}
