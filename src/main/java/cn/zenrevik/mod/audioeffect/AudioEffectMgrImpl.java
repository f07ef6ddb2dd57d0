/*
 * Manages equalizer presets for playback. It probes the device equalizer through a short-lived
 * MediaPlayer session to learn the band count, level range and center frequencies. It loads the
 * preset list from a JSON file keyed by that band count. When the file yields nothing, it falls
 * back to built-in five-band presets, remaps them to the device bands and writes them back. The
 * user's choice is persisted only as an index into that list, so list order must stay stable
 * between saving and loading. The chosen preset is passed to the play service proxy.
 */
package cn.zenrevik.mod.audioeffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Equalizer.Settings;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.mod.audioeffect.EQBand;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.audioeffect.EqualizerUIItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 音效控制实现类
 * 
 */
public class AudioEffectMgrImpl implements IAudioEffectMgr {
	private final static String TAG = "AudioEffectMgrImpl";
	
	/**
	 * Raw list of EqualizerUIItem objects, null until loaded; positions in it are the indices
	 * stored by saveUserEqIndex.
	 */
	private List eqList = null;
	
	private boolean supportAudioEffect = false; // 默认不支持音效功能
	private EqualizerItem deviceBandInfo = null; // 手机能提供的频段个数，以及对应频点
	private EqualizerItem curBandInfo = null; // 当前正在使用的EQ频带信息
	/**
	 * Held as given by setStrength and returned by getRoundedStrength, with no range check.
	 */
	private int strength = 0;

	/**
	 * Path is the directory from PathUtils.getDir(12) plus ae_eq.dat; reading and writing both go
	 * through here, so they address the same file.
	 */
	private String getAEConfFile() {
		StringBuilder configFile = new StringBuilder();
		
		configFile.append( PathUtils.getDir(12));
		configFile.append(File.separator);
		configFile.append("ae_eq.dat");
		configFile.toString();
		
		return configFile.toString();
	}

	// 按照手机设备能提供的频带数目进行重新适配
	private List fixBands(List eq) {
		// Reads the eqList field and returns it as-is when either it or deviceBandInfo is null;
		// otherwise builds a new list with one copy of each preset, carrying the device's band
		// count, center frequencies and level range.
		List eqInfos = eqList;
		if (eqList != null && deviceBandInfo != null) {
			eqInfos = new ArrayList();
			MediaPlayer mediaPlayer = null;
			Equalizer equalizer = null;
			try {
				// 通过判断MediaPlayer创建音效、手机支持的音效种类、手机支持的最大音效频带数目对系统手机中的音效进行适配，适配主要以音效频点为准
				mediaPlayer = new MediaPlayer();
				// Priority 0 on a fresh player's audio session; the pair is only used to query
				// capabilities and is released in finally.
				equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
				short bandCount = equalizer.getNumberOfBands();
				for (Object obj : eqList) {
					EqualizerUIItem eqInfo = (EqualizerUIItem) obj;
					EqualizerUIItem eqInfoInner = new EqualizerUIItem();
					eqInfoInner.miniCopy(eqInfo);
					eqInfoInner.eqBands = new ArrayList();
					eqInfoInner.minLevel = equalizer.getBandLevelRange()[0];
					eqInfoInner.maxLevel = equalizer.getBandLevelRange()[1];
					// Each copy starts flat with one band per device band at level 0, so device
					// bands no preset band maps to stay at 0.
					for (short i = 0; i < bandCount; i++) {
						EQBand band = eqInfoInner.createEQBand();
						band.centerFreq = equalizer.getCenterFreq(i);
						band.level = 0;

						eqInfoInner.eqBands.add(band);
					}
					eqInfos.add(eqInfoInner);

					// 进而判断频段索引的适配
					// 适配的步骤就是寻找到每个预置的频段在手机设备上的频段对应

					for (int i = 0; i < eqInfo.getNumberOfBands(); i++) {
						EQBand preInfo = eqInfo.getEQBand(i);
						if (preInfo != null) {
							int freq = preInfo.centerFreq;
							EQBand nowInfo = null;
							if (freq > 13998500) {
								nowInfo = eqInfoInner
										.getEQBand(eqInfo.getNumberOfBands() - 1);
							} else {
								short index = equalizer.getBand(freq);
								// androidSDK要求版本在gingerbread之上
								nowInfo = eqInfoInner.getEQBand(index);
							}
							if (nowInfo != null) {
								nowInfo.level = preInfo.level;
							}
						}

					}
				}
			} catch (Exception e) {
				// 设备不支持音效
				e.printStackTrace();
			} catch (Error e) {
				// 设备不支持音效
				e.printStackTrace();
			} finally {
				// If construction failed one of these is still null; the resulting throwable is
				// absorbed here so the built list is still returned.
				try {
					mediaPlayer.release();
					equalizer.release();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		// Can hold fewer presets than eqList when probing threw partway, or none if the Equalizer
		// could not be created.
		return eqInfos;
	}

	/**
	 * Probes device support once, then loads presets and applies the persisted choice;
	 * supportAudioEffect ends true only when control reaches the end.
	 */
	@TargetApi(9)
	private void initAudioEffect() {

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) { // 2.3以下暂时强行不支持音效
			supportAudioEffect = false;
			return;
		}
		// The probe runs only while deviceBandInfo is null; later calls reuse the cached bands.
		if (deviceBandInfo == null) {
            deviceBandInfo = new EqualizerItem();
            deviceBandInfo.eqBands = new ArrayList();

	
			MediaPlayer mediaPlayer = null;
			Equalizer equalizer = null;
			boolean bandError = false;
			try {
				// 通过判断MediaPlayer创建音效、手机支持的音效种类、手机支持的最大音效频带数目对系统手机进行适配，适配主要以音效频点为准
				mediaPlayer = new MediaPlayer();
				bandError = false;
				equalizer = new Equalizer(0,mediaPlayer.getAudioSessionId());
				deviceBandInfo.minLevel = equalizer.getBandLevelRange()[0];
				deviceBandInfo.maxLevel = equalizer.getBandLevelRange()[1];					
				short bandCount = equalizer.getNumberOfBands();
				
				StringBuilder countInfo = new StringBuilder();
				// 频带数目超过5个视为不支持
				bandError = bandCount > 5;
				// countInfo becomes the band count followed by each center frequency in Hz
				// (milliHertz divided by 1000), e.g. 5_60_230_910_3600_14000 for the built-in
				// five-band layout; it is only sent to statistics.
				countInfo.append(bandCount);
				
				for (short i = 0; i < bandCount; i++) {
					EQBand band = deviceBandInfo.createEQBand();
					band.centerFreq = equalizer.getCenterFreq(i);
					band.level = 0;
					// Band 0 must center at 60000 and band 4, when present, at 14000000
					// milliHertz; a mismatch marks the device unsupported, but probing goes on so
					// the report stays complete.
					if (i == 0 && band.centerFreq != 60000)
						bandError = true;
					if (i == 4 && band.centerFreq != 14000000)
						bandError = true;
					countInfo.append("_").append(band.centerFreq/1000);
					equalizer.getBandFreqRange(i);
					deviceBandInfo.eqBands.add(band);
				}
				// Set before the validity check below, so it points at the probed bands even when
				// support is then refused.
				curBandInfo = deviceBandInfo;
				EventStatistics.reportBandInfo(App.getInstance(), countInfo.toString());
			} catch (Exception e) {
				// 设备不支持音效有些手机出现该异常：是因为不支持音效功能；
				e.printStackTrace();
			} catch (Error e) {
				// 设备不支持音效有些手机出现该异常：是因为不支持音效功能；
				e.printStackTrace();
			} finally {
				try {
					mediaPlayer.release();
					equalizer.release();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// Since more than five bands already set bandError, only one to five bands pass; zero
			// bands also covers a probe that threw before adding any.
			if (deviceBandInfo.eqBands.size() < 1
					|| deviceBandInfo.eqBands.size() > 10
					|| bandError) {
				supportAudioEffect = false;
				return;
			}
		}
		// 成功检测到设备是可以支持音效的--接下来读入成功配置音效列表
		if (eqList == null) {
			loadAllEQInfo();
		}
		// 根据持久化信息设置当前使用音效
		EqualizerUIItem userEqualizerItem = getUserEQInfo();
		// An index past the end of the list gives null, so the choice resets to the first preset
		// and nothing is sent to the player in this branch.
		if (userEqualizerItem == null) {
			saveUserEqIndex(0);
			EventStatistics.reportEqualizerName(App.getInstance(), null);
		} else {
			usingEqualizer(userEqualizerItem);
			EventStatistics.reportEqualizerName(App.getInstance(), userEqualizerItem.showName);
		}
		supportAudioEffect = true;

	}

	// 将JSON串解析成EqualizerItem
	private List jsonToEqualizerItems(String jsonString) {
		return jsonToEqualizerItems(jsonString, null);
	}

	// 将JSON串解析成EqualizerItem
	private List jsonToEqualizerItems(String jsonString, String tag) {
		// Returns null for an empty string, unparsable JSON or a missing array key, and a possibly
		// empty list otherwise; a non-empty tag selects a key such as equalizer5, else the plain
		// equalizer key is read.
		List<EqualizerItem> eqList = null;
		if (!TextUtils.isEmpty(jsonString)){
			JSONObject json = null;
			JSONArray eqArray = null;
			try {
				json = new JSONObject(jsonString);
				if (TextUtils.isEmpty(tag))
					eqArray = json.getJSONArray("equalizer");
				else
					eqArray = json.getJSONArray(tag);
			} catch (JSONException e) {
				e.printStackTrace();
				return eqList;
			}
			eqList = new ArrayList<EqualizerItem>();
			for (int i = 0; i < eqArray.length(); i++) {
				// Entries are parsed one by one; an entry missing any required key is skipped
				// while the rest load, which shifts the indices of the entries after it.
				try {
					json = eqArray.getJSONObject(i);
					if (json!=null) {
						EqualizerUIItem item = new EqualizerUIItem();
						item.type = json.getInt("type");
						item.bgColor = json.getInt("bgColor");
						item.showName = json.getString("showName");

						item.name = json.getString("name");
						item.image = json.getString("image");
						EqualizerItem.parseBandsJSONString(item, json
								.getJSONArray("eqBands"));
	
						eqList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return eqList;
	}

	// 加载所有的音效配置信息
	private void loadAllEQInfo() {
		// Reads under the key matching the probed band count, e.g. equalizer5 on a five-band
		// device; with no probe result or zero bands the plain equalizer key is used.
		String eqString = readEQFromFile();
		if (!TextUtils.isEmpty(eqString)) {
			if (deviceBandInfo == null) {
				eqList = jsonToEqualizerItems(eqString);
			} else {
				short bandCount = deviceBandInfo.getNumberOfBands();
				if (bandCount == 0)
					eqList = jsonToEqualizerItems(eqString);
				else
					eqList = jsonToEqualizerItems(eqString,"equalizer" + bandCount);
			}
		} 
		//加载内置的音效配置
		if (eqList == null) {
			// A null list here, from a missing file, bad JSON or a key for another band count,
			// falls back to the built-in presets and overwrites the file with them.
			loadDefaultEQInfo();
			saveEQToFile();
		}
	}

	// 加载默认的音效配置信息
	private void loadDefaultEQInfo() {
		// Built-in presets sit under equalizer5 with five bands each; fixBands then remaps the
		// just-assigned eqList onto the device's real bands.
		eqList = jsonToEqualizerItems("{'equalizer5':[{'showName':'默认', 'name':'Flat', 'type':2, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'普通', 'name':'Normal', 'type':0, 'bgColor':0xFF000000, 'image':'general.png', 'eqBands':[{'centerFreq':60000, 'level':300}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':300}]},{'showName':'舞曲', 'name':'Dance', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', 'eqBands':[{'centerFreq':60000, 'level':500}, {'centerFreq':230000, 'level':300}, {'centerFreq':910000, 'level':-200}, {'centerFreq':3600000, 'level':400}, {'centerFreq':14000000, 'level':400}]},{'showName':'民间', 'name':'Folk', 'type':0, 'bgColor':0xFF000000, 'image':'folk.png', 'eqBands':[{'centerFreq':60000, 'level':300}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':200}, {'centerFreq':14000000, 'level':-100}]},{'showName':'流行', 'name':'Pop', 'type':0, 'bgColor':0xFF000000, 'image':'popular.png', 'eqBands':[{'centerFreq':60000, 'level':-100}, {'centerFreq':230000, 'level':200}, {'centerFreq':910000, 'level':500}, {'centerFreq':3600000, 'level':100}, {'centerFreq':14000000, 'level':-200}]},{'showName':'重金属', 'name':'Heavy Metal', 'type':0, 'bgColor':0xFF000000, 'image':'heavy_metal.png', 'eqBands':[{'centerFreq':60000, 'level':400}, {'centerFreq':230000, 'level':100}, {'centerFreq':910000, 'level':900}, {'centerFreq':3600000, 'level':300}, {'centerFreq':14000000, 'level':0}]},{'showName':'摇滚', 'name':'Rock', 'type':0, 'bgColor':0xFF000000, 'image':'rock.png', 'eqBands':[{'centerFreq':60000, 'level':500}, {'centerFreq':230000, 'level':300}, {'centerFreq':910000, 'level':-100}, {'centerFreq':3600000, 'level':300}, {'centerFreq':14000000, 'level':500}]},{'showName':'低音', 'name':'Classical', 'type':0, 'bgColor':0xFF000000, 'image':'bass.png', 'eqBands':[{'centerFreq':60000, 'level':500}, {'centerFreq':230000, 'level':300}, {'centerFreq':910000, 'level':-200}, {'centerFreq':3600000, 'level':400}, {'centerFreq':14000000, 'level':400}]},{'showName':'嘻哈', 'name':'Hip Hop', 'type':0, 'bgColor':0xFF000000, 'image':'hip_hop.png', 'eqBands':[{'centerFreq':60000, 'level':500}, {'centerFreq':230000, 'level':300}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':100}, {'centerFreq':14000000, 'level':300}]},{'showName':'爵士', 'name':'Jazz', 'type':0, 'bgColor':0xFF000000, 'image':'sir.png', 'eqBands':[{'centerFreq':60000, 'level':400}, {'centerFreq':230000, 'level':200}, {'centerFreq':910000, 'level':-200}, {'centerFreq':3600000, 'level':200}, {'centerFreq':14000000, 'level':500}]},{'showName':'自定义', 'name':'custome', 'type':1, 'bgColor':0xFF000000, 'image':'custom.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]}]}","equalizer5");
		eqList=fixBands(eqList);
	}
	
	// 向音效管理器中添加一个用户新创建的自定义音效信息，替代原有已经存在的自定义音效
	@Override
	public void addUserNewEqualizer(EqualizerItem equalizer) {
		// Copies the new bands into the first type 1 entry only; nothing happens when eqList is
		// not loaded or has no such entry, and nothing is saved here.
		if (eqList != null) {
			for (Object obj : eqList) {
				EqualizerUIItem uiItem = (EqualizerUIItem) obj;
				if (uiItem.type == 1) {
					uiItem.modifyBandsInfo(equalizer);
					break;
				}
			}
		}
	}

	// 获取所有的音效信息
	@Override
	public List getAllEQinfo() {
		if (eqList == null) {
			loadAllEQInfo();
		}
		return eqList;
	}

	// 获取当前播放音乐的EQ信息
	@Override
	public EqualizerItem getCurrentBandInfo() {
		return curBandInfo;
	}

	// 获取系统默认的音效列表
	@Override
	public List getDefaultEQInfo() {
		// Builds a new list of type 0 entries only, leaving out the flat type 2 and custom type 1
		// entries of the built-in list; null when no list could be loaded.
		List list = null;
		List infos = getAllEQinfo();
		if (infos != null) {
			list = new ArrayList();
			for (Object obj : infos) {
				EqualizerUIItem ui = (EqualizerUIItem) obj;
				if (ui.type == 0) {
					list.add(ui);
				}
			}
		}
		return list;
	}

	// 获取手机能提供的频带数目，以及对应频点
	@Override
	public EqualizerItem getDeviceBandInfo() {
		return deviceBandInfo;
	}
	
	//测试代码
	@SuppressLint("NewApi") 
	public void getDevicePresets(Equalizer equalizer){
		if(equalizer!=null){
			short pc = equalizer.getNumberOfPresets();
			for(short i=0;i<pc;i++){
				String name =equalizer.getPresetName(i);
				equalizer.usePreset(i);
				Settings properties =equalizer.getProperties();
			    Log.i("AudioEffectMgrImpl", name);
                Log.i("AudioEffectMgrImpl", properties.toString());
			}
		}
	}

	// 手机能提供的频带数目
	@Override
	public short getNumberOfBands() {
		return deviceBandInfo == null ? 0 : deviceBandInfo.getNumberOfBands();
	}

	@Override
	public int getRoundedStrength() {
		return strength;
	}

	// 获取用户持久化的音效
	@Override
	public EqualizerUIItem getUserEQInfo() {
		// readUserEQIndex never returns below 0, so the upper bound check is what decides; an
		// index past the list gives null.
		EqualizerUIItem result = null;
		int equalizerIndex = readUserEQIndex();
		if (equalizerIndex >= 0) {
			List allEqualizers = getAllEQinfo();
			if (allEqualizers != null && equalizerIndex < allEqualizers.size()) {
				result = (EqualizerUIItem) allEqualizers.get(equalizerIndex);
			}
		}
		return result;
	}

	@Override
	public List getUserEQinfo() {
		List list = null;
		List infos = getAllEQinfo();
		if (infos != null) {
			list = new ArrayList();
			for (Object obj : infos) {
				EqualizerUIItem ui = (EqualizerUIItem) obj;
				if (ui.type == 1) {
					list.add(ui);
				}
			}
		}
		return list;
	}

	@Override
	public void init() {
		supportAudioEffect = false;
	}

	// 从文件中读取所有的EQ预置配置等
	public String readEQFromFile() {
		return FileUtils.readText(getAEConfFile());
	}

	// 读取用户当前的音效编号
	@Override
	public int readUserEQIndex() {
		// The stored index defaults to 0, the first preset, and negative values are clamped to 0.
		int number = ConfigManager.getIntValue("audioeffect", "audioeffect_equalizer_index", 0);//默认选择第一项
		if(number<0){
			number=0;
		}
		return number;
	}

	@Override
	public void release() {
	}

	// 将所有的音效写入到文件
	@Override
	public void saveEQToFile() {
		// Writes under the same band-count key that loadAllEQInfo reads, so a file only reloads on
		// a device with the same count. Keys and strings are single-quoted, which the lenient
		// org.json parser accepts on read. An empty list writes an empty string, which the next
		// load treats as missing.
		if (eqList != null) {
			StringBuilder bodyBuilder = new StringBuilder();
			if (!eqList.isEmpty()) {
				if (deviceBandInfo == null)
					bodyBuilder.append("{'equalizer':[");
				else {
					short bandCount = deviceBandInfo.getNumberOfBands();
					if (bandCount == 0)
						bodyBuilder.append("{'equalizer':[");
					else
						bodyBuilder.append("{'equalizer" + bandCount + "':[");
				}
				boolean first = true;
				for (Object obj : eqList) {
					if (!first)
						bodyBuilder.append(", ");
					else
						first = false;
					EqualizerUIItem ui = (EqualizerUIItem) obj;
					bodyBuilder.append(ui.createJSONString());
				}
				bodyBuilder.append("]}");
			}
			try {
				saveEQToFile(bodyBuilder.toString());
			} catch (OutOfMemoryError e) {
                e.printStackTrace();
			}
		}
	}

	public boolean saveEQToFile(String eqStr) {
		return FileUtils.writeString(getAEConfFile(), eqStr);
	}

	// 保存音效用户选择
	@Override
	public void saveUserEqIndex(int index) {
		ConfigManager.setIntValue("audioeffect", "audioeffect_equalizer_index", index, false);
	}

	@Override
	public void setStrength(int intValue) {
		strength = intValue;
	}

	// 确定是否支持音效功能
	@Override
	public boolean supportAudioEffect() {
		return supportAudioEffect;
	}

	// 安置音效
	@Override
	public void usingEqualizer(EqualizerItem item) {
			
		// Whatever the item, including null, it is passed on to the proxy; nothing happens when no
		// play proxy is available.
		Log.i(TAG,"usingEqualizer:"+item);
		
		
		PlayProxy proxy = ServiceMgr.getPlayProxy();
		
		if(proxy!=null){
			if (item != null) {
				if (item.type == 2) {
					proxy.setEqulizer(item);
				} else {
					proxy.setEqulizer(item);
				}
			}
			else{
				proxy.setEqulizer(item);
			}
		}
	}

	// 使用某个特定音效
	@Override
	public boolean usingEqualizer(int index) {
		// Fails without loading when eqList is still null or the index is out of range; success
		// does not persist the index.
		boolean success = false;
		if (eqList != null) {
			if (index >= 0 && index < eqList.size()) {
				usingEqualizer((EqualizerItem) eqList.get(index));
				success = true;
			}
		}
		return success;
	}
}
