/*
 * Holds process-wide state as one Application object. The constructor stores itself in a static
 * field, so any code can reach it through getInstance. It keeps the open DBManager, the latest
 * notice fetched over HTTP, the device ID, and the details of a push notification that started the
 * app. openDB must run before the device lookups, because they read the in-memory list that
 * DBManager fills. checkLastNotice makes two requests in order: first the newest notice number,
 * then, only when that number is positive, that notice's title.
 */
package kr.co.telviren.lib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AppMain extends Application {

    /** 어플리케이션 전반에 대해 객체를 접근할 수 있도록 instance 보관 */
    public static final String DEBUG_TAG = "AppMain";
    /**
     * Set by the constructor when Android creates the Application, so getInstance returns null if
     * called before that.
     */
    private static AppMain myApp;
    public DBManager db;

    /**공지사항 주기적 조회를 위한 내용*/
    private int noticeID = 0;
    private String lastNotice = "";
    private boolean noticeChecked = false;

    /**글로벌 변수 사용 부분*/
    private String m_DeviceID = "";
    private boolean m_bFinish = true;

    /**Push Notification시작시*/
    private boolean m_bStartByNotification = false;
    private int m_Noti_YY = 0;
    private int m_Noti_MM = 0;
    private int m_Noti_DD = 0;
    private int m_Noti_HH = 0;
    private int m_Noti_MN = 0;
    private int m_Noti_SS = 0;
    private int m_Noti_CH = 0;
    private int m_Noti_Event = 0;
    private String m_Noti_Addr = "";

    public AppMain() {
        myApp = this;
        Log.i(DEBUG_TAG, "AppMain()");
    }

    public void setDeviceID(String devID)
    {
        m_DeviceID = devID;
    }
    public String getDeviceID()
    {
        return m_DeviceID;
    }
    public void setStartByNotification(boolean bNoti) { m_bStartByNotification = bNoti; }
    public boolean isStartByNoti() { return m_bStartByNotification; }

    public void setNotiInfo(int yy, int mm, int dd, int hh, int mn, int ss, int ch, int event, String addr)
    {
        m_Noti_YY = yy;
        m_Noti_MM = mm;
        m_Noti_DD = dd;
        m_Noti_HH = hh;
        m_Noti_MN = mn;
        m_Noti_SS = ss;
        m_Noti_CH = ch;
        m_Noti_Event = event;
        m_Noti_Addr = addr;
        Log.i(DEBUG_TAG, "Noti Info1 [" + m_Noti_YY +"-" + m_Noti_MM + "-" + m_Noti_DD + " " + m_Noti_HH + ":" + m_Noti_MN + ":" + m_Noti_SS +"]");
        Log.i(DEBUG_TAG, "Noti Info2 ["+ m_Noti_CH+ "] Event["+m_Noti_Event+  "] Addr[" + m_Noti_Addr +"]");
    }

    /**
     * Packs the date as decimal digits. For example, yy=2024, mm=5, dd=7 gives 20240000+500+7 =
     * 20240507.
     */
    public int getNotiEventDate() {return (m_Noti_YY*10000 + m_Noti_MM*100 +m_Noti_DD);}
    public int getNotiEventType() { return m_Noti_Event; }
    /**
     * Same packing for the time: 13:05:09 gives 130000+500+9 = 130509.
     */
    public int getNotiEventTime() {return (m_Noti_HH*10000 + m_Noti_MN*100 + m_Noti_SS);}
    public String getNotiEventAddr() {return m_Noti_Addr; }
    public int getNotiEventCH() {return m_Noti_CH; }


    /** 어플리케이션 instance의 getter */
    public static AppMain getInstance() {
        return myApp;
    }

    /**
     * Replaces db with a new helper, and InitDB gives it an empty device list. The list stays
     * empty until DBManager.readDB runs.
     */
    public void openDB()
    {
        db = new DBManager(getApplicationContext());
        db.InitDB();
    }

    public void closeDB()
    {
        db.DBRelease();
        if (db != null)
        {
            db.close();
        }
    }

    public int getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(int noticeID) {
        this.noticeID = noticeID;
    }

    public String getLastNotice() {
        return lastNotice;
    }

    public void setLastNotice(String lastNotice) {
        this.lastNotice = lastNotice;
    }

    public boolean isNoticeChecked() {
        return noticeChecked;
    }

    public void setNoticeChecked(boolean noticeChecked) {
        this.noticeChecked = noticeChecked;
    }

    /**
     * Does blocking network I/O on the caller's thread. On Android's main thread this raises
     * NetworkOnMainThreadException, which the catch below only logs. Returns noticeID, which keeps
     * its earlier value if the first request fails before parsing.
     */
    public int checkLastNotice()
    {
        try {
            URL url = new URL("http://notice.example/m_notice_max.php");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            Log.i(DEBUG_TAG, "length : " + http.getContentLength());
            Log.i(DEBUG_TAG, "respCode : " + http.getResponseCode());
            Log.i(DEBUG_TAG, "contentType : " + http.getContentType());
            Log.i(DEBUG_TAG, "content : " + http.getContent());

            InputStream input_stream = null;

            input_stream = http.getInputStream();
            // Only one read of at most 10 bytes is made, so the number is parsed from whatever
            // that read returned.
            byte[] byData = new byte[10];
            int readSize = input_stream.read(byData);
            // Worked example: the response "123" gives readSize 3. Step k=3 adds 3, k=2 adds 20
            // and k=1 adds 100, giving 123. A trailing newline is the first byte checked and is
            // not a digit, so the result is 0. A readSize of -1 skips the loop, which also gives
            // 0.
            int multiple = 1;
            int iTemp = 0;
            // 응답의 숫자 문자열을 뒤에서부터 정수로 변환, 숫자가 아닌 문자가 있으면 0
            for (int k = readSize; k > 0; k--)
            {
                if ((byData[k - 1] >= '0') && (byData[k - 1] <= '9'))
                {
                    iTemp += (byData[k - 1] - '0') * multiple;
                    multiple *= 10;
                }
                else
                {
                    iTemp = 0;
                    break;
                }
            }
            Log.i(DEBUG_TAG, "read Size : " +  readSize + ",notice_id : " + iTemp);
            // A 0 stored here turns off the title request below.
            noticeID = iTemp;
            input_stream.close();
            http.disconnect();
        }
        catch (Exception ex) {
            Log.i(DEBUG_TAG,"Error in HTTP Call : " + ex);
        }

        if (noticeID > 0)
        {
            // Cleared first, so a failed title request leaves lastNotice null rather than the
            // previous title.
            lastNotice = null;
            try {
                URL url = new URL("http://notice.example/m_notice_title.php?e_seq=" + noticeID);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                Log.i(DEBUG_TAG, "length : " + http.getContentLength());
                Log.i(DEBUG_TAG, "respCode : " + http.getResponseCode());
                Log.i(DEBUG_TAG, "contentType : " + http.getContentType());
                Log.i(DEBUG_TAG, "content : " + http.getContent());

                InputStream input_stream = null;

                input_stream = http.getInputStream();
                byte[] byData = new byte[512];
                int readSize = input_stream.read(byData);
                // Math.max turns a -1 end-of-stream result into length 0, which gives an empty
                // string. The bytes, at most 512 from one read, are decoded as EUC-KR. A multibyte
                // character cut off at the limit decodes as a replacement character.
                lastNotice = new String(byData, 0, Math.max(readSize, 0), "EUC-KR");
                Log.i(DEBUG_TAG, "read Size : " +  readSize + ",String : " + lastNotice);
                input_stream.close();
                http.disconnect();
            }
            catch (Exception ex) {
                Log.i(DEBUG_TAG,"Error in HTTP Call : " + ex);
            }
        }

        return noticeID;
    }

    /** DeviceList에 있는 사이트 이름이 siteName인 장치가 다른 id를 가지고 있는지 유무 확인 */
	public boolean checkExistDeviceName(String siteName, int id)
	{
		// Returns true at the first entry whose name matches and whose id differs. Passing the id
		// of the entry being edited therefore ignores that entry itself. Example: entries (1,"A")
		// and (2,"A"), with name "A" and id 1, give true because of entry 2.
		boolean bResult = false;
		
		int info_cnt = db.DeviceList.DeviceList.size();
		for(int i = 0; i< info_cnt; i++)
		{
			DeviceInfo DeviceInfo1 = db.DeviceList.DeviceList.get(i);
			if(DeviceInfo1.siteName.equals(siteName))
			{
				if(DeviceInfo1.id != id)
				{
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}

    /**
     * Returns the id of the first entry whose siteIP equals Addr exactly, or -1 when none matches.
     */
    public int getDVRID_by_Addr(String Addr)
    {
        int info_cnt = db.DeviceList.DeviceList.size();
        for(int i = 0; i< info_cnt; i++)
        {
            DeviceInfo DeviceInfo1 = db.DeviceList.DeviceList.get(i);
            if(DeviceInfo1.siteIP.equals(Addr))
            {
                return DeviceInfo1.id;
            }
        }
        return -1;
    }
    /**
     * True only when a running process named exactly packageName has IMPORTANCE_FOREGROUND.
     * Visible or background processes give false. Entries that are null, or have a null name, are
     * skipped.
     */
    public static boolean isForegroundApp(Context context, String packageName) {
        ActivityManager ActivityManager1 = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningList = ActivityManager1.getRunningAppProcesses();

        for(ActivityManager.RunningAppProcessInfo running : runningList){
            if(running == null || running.processName == null) {
                continue;
            }
            if(running.processName.equals(packageName) && running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
