/*
 * Handles push broadcasts. Action 10001 carries a byte payload, which is parsed into the launch
 * type and codes stored in static fields of HttpResponseComm. Action 10002 carries a client id,
 * which is saved to HttpResponseComm.CLIENTID. Other code reads these static fields later, so each
 * push overwrites what the previous one left.
 */
package com.telsario.ladybugfm.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telsario.ladybugfm.android.http.HttpResponseComm;
import com.telsario.pzlibrary.utils.StringUtil;

public class GeTuiPushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        System.out.println("接受推送" + bundle.getInt("action"));
        // The payload is decoded with the platform default charset, here only for logging.
        byte[] bytes1 = bundle.getByteArray("payload");
        if (bytes1 != null) {
            String data =new String (bytes1);
            System.out.println("推送:" + data);
        } else {
            System.out.println("推送数据为空");
        }
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                
                if (payload != null) {
                    String data = new String(payload);
                    // 透传数据格式: 类型,编码[,编码1[,编码2,编码3]]
					if(StringUtil.isNotBlank(data)){
						try{
							// For example, "2,abc" sets type 2 and code abc and clears code1.
							// Three parts also set code1, and five or more set the codes through
							// code3. One or four parts leave all fields unchanged.
							String[] array = data.trim().split(",");
							if(array.length == 0){
								HttpResponseComm.MLAUNCHTYPE = 0;
								HttpResponseComm.MLAUNCHCODE = "";
							}else if(array.length == 2){
								HttpResponseComm.MLAUNCHTYPE = Integer.parseInt(array[0]);
								HttpResponseComm.MLAUNCHCODE = array[1];
								HttpResponseComm.MLAUNCHCODE1 = "";
							}else if(array.length == 3){
								HttpResponseComm.MLAUNCHTYPE = Integer.parseInt(array[0]);
								HttpResponseComm.MLAUNCHCODE = array[1];
								HttpResponseComm.MLAUNCHCODE1 = array[2];
							}else if(array.length >= 5){
								HttpResponseComm.MLAUNCHTYPE = Integer.parseInt(array[0]);
								HttpResponseComm.MLAUNCHCODE = array[1];
								HttpResponseComm.MLAUNCHCODE1 = array[2];
								HttpResponseComm.MLAUNCHCODE2 = array[3];
								HttpResponseComm.MLAUNCHCODE3 = array[4];
							}
						}catch(Exception e){
							e.printStackTrace();
							HttpResponseComm.MLAUNCHTYPE = 0;
							HttpResponseComm.MLAUNCHCODE = "";
							HttpResponseComm.MLAUNCHCODE1 = "";
							Log.e("TAG", "透传数据中可能含有异常字符");
						}
					}
					
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The client id is stored as given, even if the bundle has no clientid entry.
                HttpResponseComm.CLIENTID = cid;

                Log.e("TAG", "ID" + cid);
                break;
            default:
                break;
        }
    }

}
