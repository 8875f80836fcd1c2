/*
 * Runs a payment session. startPlugin fills requestMessage with device identity, and worker
 * threads then call the blocking steps here. Each step sends a single-quoted JSON request through
 * Tools and copies the reply into responseMessage and static AppConfig fields. Each step returns 0
 * on success, -2 when tranresult is not 000000, -10 for an empty or failed reply, -11 for parse or
 * file errors and -12 without a network. ResultHandler turns these codes into an Activity launch
 * or a finishing message. startPlugin must run first because it creates both message objects, and
 * parseConfig supplies the version that activate compares and sends.
 */
package cn.pp.creditpayment.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import cn.pp.creditpayment.global.AppConfig;
import cn.pp.creditpayment.global.PPCreditInterface_v1_1;
import cn.pp.creditpayment.global.PaymentData;
import cn.pp.creditpayment.global.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

//支付容器类
public class PaymentPlugin {
	/**
	 * Set by ResultHandler after it has launched the payment Activity.
	 */
	public boolean activityStarted;
	/**
	 * True while a worker thread's result should still be acted on. ResultHandler launches the
	 * payment Activity only when this is true and the code is 0, and then clears it.
	 */
	public boolean pending;
	Context context;//上下文
	private Tools tools;
	/**
	 * Last request and reply texts, shared by all steps and overwritten by each network call.
	 */
	private String requestText;
	private String responseText;
	public AlertDialog alertDialog;
	/**
	 * Built in the constructor, so result codes are handled on the thread that created this
	 * plugin.
	 */
	Handler resultHandler;
	/**
	 * Outgoing fields accumulate here across steps. Both message objects are later handed to the
	 * payment Activity and are replaced on each startPlugin.
	 */
	PaymentData requestMessage;
	PaymentData responseMessage;
	/**
	 * Items parsed from the config asset's XML by loadConfigFile, passed on to the payment
	 * Activity.
	 */
	ArrayList errorMessageList;
	
	public PaymentPlugin(Context context) {
		this.pending = false;//是否等待
		this.activityStarted = false;
		requestText = "";
		responseText = "";
		resultHandler = new ResultHandler(this);
		this.context = context;
		tools = new Tools(context);
	}

	/**
	 * Always reports 0, so initialize goes straight to queryOrder.
	 */
	int verifyReady()
	{
		return 0;
	}
	
	/**
	 * Runs a namespace-aware SAX reader driven by ResponseParser over the text and returns the
	 * items it collected. Any setup or parse exception yields null, which loadConfigFile maps to
	 * -11.
	 */
	private ArrayList parseXml(String xml)
	{
		ArrayList array = null;
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = null;
		XMLReader reader = null;
		
		ResponseParser responseHandler = new ResponseParser();
		
		try 
		{
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			reader.setContentHandler(responseHandler);
			InputSource inputSource = new InputSource(new StringReader(xml));
			reader.parse(inputSource);
			array = responseHandler.getItems();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return array;
	}
	
	/**
	 * The native library is copied only when libraryPath does not exist. The copy is always written
	 * under the fixed name libpp_credit.so in app-private storage, so libraryPath must point to that
	 * file or the copy repeats on every call.
	 */
	int installLibrary(String libraryPath)
	{
		File file = new File(libraryPath);
		if(!file.exists())
		{
			FileOutputStream libOut = null;
			InputStream is = null;
			
			String libName = "";
			// Picks the asset by substring of the primary ABI, so the order of the checks matters.
			// For example, x86_64 contains x86 and takes the x86 build, while arm64-v8a matches
			// none and falls back to armeabi.
			String cpuParam = Build.CPU_ABI;
			if(cpuParam.indexOf("mips") != -1)
				libName = "so/mips/pp_credit";
			else if(cpuParam.indexOf("x86") != -1)
				libName = "so/x86/pp_credit";
			else if(cpuParam.indexOf("armeabi-v7a") != -1)
				libName = "so/armeabi-v7a/pp_credit";
			else
				libName = "so/armeabi/pp_credit";	
			
			try 
			{
				// Fails with -11 if the private output file cannot be opened.
				libOut = context.openFileOutput("libpp_credit.so", Context.MODE_PRIVATE);
			} 
			catch (FileNotFoundException e2) 
			{
				e2.printStackTrace();
				return -11;
			}
			try
			{
				is = context.getAssets().open(libName);
				// The whole asset is read into memory and written in a single call.
				libOut.write(tools.readStreamToBytes(is));
				libOut.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
				return -11;
			}
		}
		
		return 0;
	}
	
	/**
	 * Ends the host Activity with the payment-code error result and puts the message under
	 * pp_result. ResultHandler calls this for every outcome that does not launch the payment
	 * Activity.
	 */
	final void finishWithResult(String result)
	{
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("pp_result", result);
		mIntent.putExtras(mBundle);
		((Activity) context).setResult(PPCreditInterface_v1_1.PP_RESULT_PAYCODE_ERROR, mIntent);
		((Activity) context).finish();
	}
	
	/**
	 * Runs the order query and then the bank card lookup. The lookup's outcome is ignored apart
	 * from clearing requestMessage's user id, so a nonzero result always comes from queryOrder,
	 * for example -2 for a rejected order.
	 */
	final int initialize()
	{
		int rs = verifyReady();
		if(rs == 0)
		{
			rs = queryOrder();
			if(rs == 0)
			{
				queryBankCards();
				rs = 0;
			}
		}
		return rs;
	}
	
	final int activate()
	{
		int rs = -2;	
		// Activation state persists in this private preferences file as PluginSn plus the version
		// it was issued for.
		SharedPreferences settings = context.getSharedPreferences("app_plugin_PluginSetting",Context.MODE_PRIVATE);	
		String version = settings.getString("version", "");
		
		// A stored version that differs from the one read from the config asset wipes every saved
		// setting, which forces a fresh activation below. An empty stored version leaves the
		// settings as they are.
		if(!version.equals("") && !requestMessage.getVersion().equals(version))
		//最新版本与系统版本不一致
		{
			//清除本地保存的激活信息
			SharedPreferences.Editor editor = settings.edit();				
		    editor.clear();
		    editor.commit();
		}	
		
		String plugSn = settings.getString("PluginSn", "");
		
		// With no saved serial, the device registers with opcode 520004. On success the returned
		// sn is saved together with the current version.
		if(plugSn.equals(""))
		{	
	    	requestMessage.setOpcode("520004");
	    	
	    	requestText = String.format("{'opcode':'%s','version':'%s','imei':'%s','imsi':'%s','devicename':'%s','devicetype':'%s','merchantid':'%s','systemcode':'%s','submerid':'%s','macaddr':'%s','cpuserial':'%s'}",
	    			requestMessage.getOpcode(), requestMessage.getVersion(),
	    			requestMessage.getImei(), requestMessage.getImsi(),
	    			requestMessage.getDeviceName(), requestMessage.getDeviceType(),
	    			requestMessage.getMerchantId(), requestMessage.getSystemCode(),
	    			requestMessage.getSubMerId(),requestMessage.getMacAddr(),
	    			requestMessage.getCpuSerial());
	    	
	    	responseText = tools.sendRequestData(requestText);
			
			// Tools reports a failed request with this fixed text, so both it and an empty reply
			// become -10.
			if(responseText.equals("") || responseText.equals("请求失败!"))		
			{
				rs = -10;
				return rs;
			}
			
			try
			{
				// A missing key throws JSONException, which becomes -11.
				JSONObject jsonRes = new JSONObject(responseText);
				
				responseMessage.setTranResult(jsonRes.getString("tranresult"));
				responseMessage.setResultInfo(jsonRes.getString("resultinfo"));
				
				if(!responseMessage.getTranResult().equals("000000"))
				//激活失败
				{
					rs = -2;
					return rs;
				}
				else//激活成功，保存激活码
				{		
					responseMessage.setSn(jsonRes.getString("sn"));
					SharedPreferences.Editor editor = settings.edit();
				    editor.putString("PluginSn",responseMessage.getSn());
				    editor.putString("version",requestMessage.getVersion());
				    editor.commit();	
					
					requestMessage.setSn(responseMessage.getSn());
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				rs = -11;
				return rs;
			}
		}
		else
		{
			requestMessage.setSn(plugSn);
		}
		
    	// Once a serial is known, opcode 530004 fetches the runtime configuration.
    	requestMessage.setOpcode("530004");
    	
    	requestText = String.format("{'opcode':'%s','version':'%s','imei':'%s','imsi':'%s','sn':'%s','macaddr':'%s','cpuserial':'%s'}", 
    			requestMessage.getOpcode(), requestMessage.getVersion(),
    			requestMessage.getImei(), requestMessage.getImsi(),
    			requestMessage.getSn(),requestMessage.getMacAddr(),
    			requestMessage.getCpuSerial());				
    	
    	responseText = tools.sendRequestData(requestText);
    	
		if(responseText.equals("") || responseText.equals("请求失败!"))		
		{
			rs = -10;
			return rs;
		}
		
		try
		{
			JSONObject jsonRes = new JSONObject(responseText);
			
			responseMessage.setTranResult(jsonRes.getString("tranresult"));
			responseMessage.setResultInfo(jsonRes.getString("resultinfo"));
			
			if(!responseMessage.getTranResult().equals("000000"))
			{
				// rs still holds -2 here, so a rejected config request shows the server's
				// resultinfo.
				return rs;//判断激活是否成功
			}
			
			// These values go into static AppConfig fields and are shared across the whole
			// process.
			AppConfig.level = jsonRes.getString("level");
			AppConfig.bankNoList = jsonRes.getString("banknolist");
			AppConfig.smsNumList = jsonRes.getString("smsnumlist");
			responseMessage.setConfigInfo(jsonRes.getString("configinfo"));
			// configinfo holds a JSON string of its own, parsed a second time for the nested keys.
			JSONObject configInfo = new JSONObject(responseMessage.getConfigInfo());
			AppConfig.serviceQq = configInfo.getString("service_qq");
			responseMessage.setSmsWaitSeconds(configInfo.getString("sms_wait_seconds"));
			responseMessage.setCreditPayDays(configInfo.getString("credit_pay_days"));
			responseMessage.setCreditPromptInfo(configInfo.getString("credit_prompt_info"));
			
			rs = 0;
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			rs = -11;
			return rs;
		}
		
		return rs;
	}
	
	final int queryOrder()
	{	
	    	String orderId = "";
	    	   	
	    	// payType 1 uses the message order number and 2 the credit order number. Any other
	    	// type sends an empty order number.
	    	switch(AppConfig.payType)
	    	{
		    	case 1:
		    		orderId = AppConfig.messageOrderNo;
		    		break;
		    	case 2:
		    		orderId = AppConfig.creditOrderNo;
		    		break;
		    	default:
		    		break;
	    	}
	    	
	    	requestMessage.setOrderNo(orderId);
	    	
	    	requestMessage.setOpcode("260004");
	    	requestText = String.format("{'opcode':'%s','orderno':'%s'}",
	    			requestMessage.getOpcode(), requestMessage.getOrderNo());
	    	
	    	responseText = tools.sendRequestData(requestText);
			
			if(responseText.equals("") || responseText.equals("请求失败!"))
			//请求失败时的响应结果为"请求失败!"
			{
				return -10;
			}
			
			try
			{
				JSONObject jsonRes = new JSONObject(responseText);
				
				responseMessage.setTranResult(jsonRes.getString("tranresult"));
				responseMessage.setResultInfo(jsonRes.getString("resultinfo"));
				
				if(!responseMessage.getTranResult().equals("000000"))
				{
					return -2;
				}
				
				responseMessage.setMerName(jsonRes.getString("mername"));
				responseMessage.setOrderDesc(jsonRes.getString("orderdesc"));
				responseMessage.setTranType(jsonRes.getString("trantype"));
				responseMessage.setPayObject(jsonRes.getString("payobject"));
				responseMessage.setPayTime(jsonRes.getString("paytime"));
				responseMessage.setPayAmt(jsonRes.getString("payamt"));
				responseMessage.setCurCode(jsonRes.getString("curcode"));
				responseMessage.setUserId(jsonRes.getString("userid"));
				
				// A success reply with an empty amount is treated as a parse error.
				if(responseMessage.getPayAmt().equals(""))
					return -11;
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				return -11;
			}	

			return 0;
	}
	
	final int loadConfigFile()
	{
		int rs;
		try 
		{		
			// parseConfig reads one length-prefixed block from this first stream. If it succeeds,
			// a fresh stream is opened and a block is read with a different second argument; that
			// block holds the error-message XML.
			rs = parseConfig(tools.openDecryptedAsset(this.context,
					"pp_credit.bin"));
			
			if(rs == 0)
			//配置文件解析正确
			{	
				InputStream fileStream = tools.openDecryptedAsset(context,
						"pp_credit.bin");
				
				byte[] data = tools.readLengthPrefixedBytes(fileStream, 0);
				
				InputStream is = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				StringBuffer xmlBuffer = null;
				String xmlText = "";
				
				xmlBuffer = new StringBuffer();
				is = new ByteArrayInputStream(data);
				isr = new InputStreamReader(is, "UTF-8");
				br = new BufferedReader(isr, 10240);
				
				// Lines are joined without separators, so any line breaks inside the XML are
				// dropped.
				while((xmlText = br.readLine()) != null)
				{
					xmlBuffer.append(xmlText);
				}
				
				br.close();
				isr.close();
				is.close();
				
				errorMessageList = parseXml(xmlBuffer.toString());
				
				// parseXml gives null on any parse failure.
				if(errorMessageList == null)
				//错误信息解析失败!
				{
					return -11;
				}
				
				return 0;
			}	
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return -11;
		}
		// Reached only when parseConfig failed, so this returns its -11.
		return rs;
	}
	
	/**
	 * Checks connectivity, then stores a new HTTP client in AppConfig, which ShutdownThread later
	 * shuts down. It then requests initial data and records alg, hash and zip from a successful
	 * reply.
	 */
	final int fetchConfig()
	{
	    //检测网络是否可用
		if(!tools.isNetworkAvailable())
		{
			return -12;
		}
		
		AppConfig.httpClient = tools.createHttpClient();
		
		responseText = tools.requestInitialData();
		
		if(responseText.equals("") || responseText.equals("请求失败!"))
		{
			return -10;
		}
		
		try
		{
			JSONObject jsonRes = new JSONObject(responseText);
			
			responseMessage.setTranResult(jsonRes.getString("tranresult"));
			responseMessage.setResultInfo(jsonRes.getString("resultinfo"));
			
			if(!responseMessage.getTranResult().equals("000000"))
			//服务端返回失败
			{
				return -2;
			}
			
			String alg = jsonRes.getString("alg");
			String hash = jsonRes.getString("hash");
			String zipPass = jsonRes.getString("zip");
			
			responseMessage.setAlg(alg);
			responseMessage.setHash(hash);
			responseMessage.setZip(zipPass);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			return -11;
		}
		
		return 0;
	}
	
	final void queryBankCards()
	{	
			// When the order carries no user id, the id set by startPlugin is kept and no lookup
			// is made.
			if(responseMessage.getUserId().equals(""))
			{
				return;
			}
			
			if(tools.validateInput(responseMessage.getUserId(), 1) != 0)
			//商户自定义的客户ID不合法
			{
				requestMessage.setUserId("");
				return;
			}
			
			requestMessage.setUserId(responseMessage.getUserId());
			
			// Tools fills responseMessage. Either a 0 return with tranresult 2P3002 or any nonzero
			// return clears the user id in requestMessage.
			if(tools.queryBankCards(requestMessage, responseMessage) == 0)
			{
				if(responseMessage.getTranResult().equals("2P3002"))
					//标识商户的userid非法
				{
					requestMessage.setUserId("");
				}
			}
			else
			{
				requestMessage.setUserId("");
			}
	}
	
	private String getWifiMac() 
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		// Reported as empty when the Wi-Fi connection info gives no address.
		if (mac == null)
			mac = "";
		return mac;
	}
	
	private String readCpuSerial() 
	{
		String id = "";
		try 
		{
			// Scans at most 99 lines of /proc/cpuinfo for the first one containing Serial and
			// keeps the trimmed text after its first colon. For example, "Serial : 1234" gives
			// 1234. A matching line with no colon is kept whole, and no match or an IOException
			// gives an empty string.
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			
			int i = 1;
			while (i < 100)
			{
				String str = input.readLine();
				if (str == null) 
					break;
				else if (str.indexOf("Serial") > -1) 
				{
					id = str.substring(str.indexOf(":") + 1, str.length())
							.trim();
					break;
				}
				i++;
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return id;
	}
	
	public void startPlugin() 
	{
		requestMessage = new PaymentData();
		responseMessage = new PaymentData();
		errorMessageList = new ArrayList();
		
		// Device fields are filled only when a merchant id is configured; otherwise requestMessage
		// starts empty.
		if(!AppConfig.merchantId.equals(""))
		{
	    	requestMessage.setImei(tools.getDeviceInfo(1));
	    	requestMessage.setImsi(tools.getDeviceInfo(2));
	    	requestMessage.setDeviceName(Build.MANUFACTURER+" "+android.os.Build.MODEL);
	    	requestMessage.setDeviceType(tools.getDeviceType());
	    	requestMessage.setMerchantId(AppConfig.merchantId);
	    	// The system code is simply the merchant id.
	    	requestMessage.setSystemCode(requestMessage.getMerchantId());
	    	requestMessage.setSubMerId(AppConfig.subMerchantId);		    		   	
	    	requestMessage.setMacAddr(getWifiMac());
	    	requestMessage.setCpuSerial(readCpuSerial());
	    	requestMessage.setUserId(AppConfig.userId);
		}
		
        pending = true;
		new PluginSetupThread(this).start();
    }

	public void startRequest() 
	{
		// Set before the thread starts, so InitThread reports through resultHandler instead of
		// finishing with an error.
		pending = true;
		new InitThread(this).start();
    }

	/**
	 * Releases the shared HTTP client and finishes the Activity on a background thread.
	 */
	public void startShutdown()
	{
		new ShutdownThread(this).start();
	}
	 
	/**
	 * Reads a length-prefixed block from the decrypted stream, parses it as DOM and visits every
	 * element child of each map element, reading its data attribute. The address element sets
	 * AppConfig.serverAddress and the version element sets requestMessage's version. Other element
	 * names are ignored.
	 */
	private int parseConfig(InputStream fileStream)
	{
		int rs = 0;
	    InputStream is = fileStream;
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		String value;
		NodeList mapList;
		NodeList nodes;
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();			
			byte data[] = tools.readLengthPrefixedBytes(
					fileStream, 7418L);
			is = new ByteArrayInputStream(data);
			mapList = builder.parse(is).getElementsByTagName("map");
			int mapCount = mapList.getLength();
			for(int i = 0; i < mapCount; i++)
			{
				nodes = mapList.item(i).getChildNodes();
				int nodeCount = nodes.getLength();
				for(int j = 0; j < nodeCount; j++)
				{
					Node node = nodes.item(j);
					if(node.getNodeType() != Node.ELEMENT_NODE)
						continue;
					value = node.getAttributes().getNamedItem("data").getNodeValue();
					if(node.getNodeName().equals("address"))
						AppConfig.serverAddress = value.trim();
					else if(node.getNodeName().equals("version"))
						requestMessage.setVersion(value.trim());
					else if(node.getNodeName().equals("system_code"))
					{
						//system_code暂不处理
					}
				}
			}
			rs = 0;
		}	
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			rs = -11;
		}	
		catch(IOException e)
		{
			e.printStackTrace();
			rs = -11;
		}
		catch(SAXException e)
		{
			e.printStackTrace();
			rs = -11;
		}
		catch(ParserConfigurationException e)
		{
			e.printStackTrace();
			rs = -11;
		}
		finally
		{
			// Closes the block's byte stream, or the original stream if the failure came before it
			// was replaced. A close failure turns even a successful parse into -11.
			try
			{
				is.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
				rs = -11;
			}
		}
		
		return rs;
	}
}
