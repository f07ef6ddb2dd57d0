/*
 * Optionally records socket traffic to two files: raw chat lines through tracChat, and parser
 * input and output through tracCParse. Each begin call closes any open stream of its kind and
 * opens a new file named by the time to the second. Before begin and after end, tracing writes
 * nothing. The streams are static and shared by all callers.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//此类用于，跟踪socket接收信息
public class SocketMsgParseTrackUtil {

	static FileOutputStream msgfos;
	static FileOutputStream parsefos;
	
	public static void begingTracChat(){
		if(msgfos != null){
			endTracChat();
		}
		// Two begins within the same second get the same name, and FileOutputStream truncates the
		// earlier file.
		String path = PathUtils.getDir(8);
		String fileName = path + new DateTime().format("yyyy-MM-dd_HH-mm-ss") + "_chat.txt";
		try {
			msgfos = new FileOutputStream(new File(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void begingTracParse(){
		if(parsefos != null){
			endTracParse();
		}
		String path = PathUtils.getDir(8);
		String fileName = path + new DateTime().format("yyyy-MM-dd_HH-mm-ss") + "_chat_parse.txt";
		try {
			parsefos = new FileOutputStream(new File(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void endTracChat(){
		if(msgfos != null){
			try {
				msgfos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			msgfos = null;
		}
	}
	
	public static void endTracParse(){
		if(parsefos != null){
			try {
				parsefos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			parsefos = null;
		}
	}
	
	public static void tracChat(String msg){
		if(msgfos != null){
			try {
				IoUtils.writeString(msgfos, msg);
			} catch (IOException e) {
				// A failed write closes and clears the stream, so later traces are dropped until
				// begin is called again.
				endTracChat();
				e.printStackTrace();
			}
		}
	}
	
	public static void tracCParse(String msg){
		if(parsefos != null){
			try {
				IoUtils.writeString(parsefos, msg);
			} catch (IOException e) {
				endTracParse();
				e.printStackTrace();
			}
		}
	}
}
