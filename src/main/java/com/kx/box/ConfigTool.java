/*
 * Handles two separate jobs. copyFolder copies .json level files and config.txt from a shared
 * level directory into a project assets folder. refreshConfig reads key=value lines from
 * config.txt and writes them by reflection into ConstValue's static fields, then calls
 * ConstValue.init. On Android the config comes from the bundled data/config.txt; other clients
 * read the absolute path in defaultFile.
 */
package com.kx.box;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** config file correspont to config class */
public class ConfigTool {
	public static boolean isDebug; 
	
	/**
	 * Running the class directly copies the level files into newPath.
	 */
	public static void main(String[] args){
		copyFolder(oldPath, newPath);
	}
	
	  /** 复制文件夹 **/  
	public static void copyFolder(String oldPath, String newPath) {   
	    // Any failure is caught and printed, including a source path that is not a directory,
	    // where list() returns null. Files copied before the failure stay in place.
	    try {   
	       (new   File(newPath)).mkdirs(); //如果文件夹不存在  则建立新文件夹   
	       File oldDir=new File(oldPath);   
	       String[] file=oldDir.list();   
	       File temp=null;   
	       for (int i = 0; i < file.length; i++) {   
	           // Accepts a source path with or without a trailing separator.
	           if(oldPath.endsWith(File.separator)){   
	               temp=new File(oldPath+file[i]);   
	           }   
	           else{   
	               temp=new File(oldPath+File.separator+file[i]);   
	           }   
	    
	           // Only .json files and config.txt are copied, and subfolders are not entered, so
	           // the copy is not recursive.
	           if(temp.isFile() && (temp.getName().endsWith(".json") || temp.getName().equals("config.txt"))){   
		           // try-with-resources closes both streams even if a read or write fails, and an
		           // existing target file is overwritten.
		           try (FileInputStream input = new FileInputStream(temp);   
		           FileOutputStream output = new FileOutputStream(newPath + "/" +   
		                  (temp.getName()).toString())) {   
		           byte[] buffer = new byte[1024 * 5];   
		           int len;   
		           while ( (len = input.read(buffer)) != -1) {   
		              output.write(buffer, 0, len);   
		              
		           }   
		           output.flush();   
		           }   
	           }   
	           if(temp.isDirectory()){//如果是子文件夹   
	           }   
	       }   
	    }   
	    catch (Exception e) {   
	       System.out.println("复制整个文件夹内容操作出错");   
	       e.printStackTrace();   
	    }   
	}   
	
	public static void zyb(){
		copyFolder(oldPath, newPath2);
	}
	
	private static String oldPath = "Z:/Bicycle/Production/Levels/";
	private static String newPath = "D:/danger/CrazyWheelAndroid/assets/data/";
	private static String newPath2 = "F:/death/CrazyWheelAndroid/assets/data/";
	
	private static final String defaultFile = "Z:/Bicycle/Production/Levels/config.txt";
	
	/**
	 * On Android the bundled asset is returned as a string. Elsewhere the file is read one byte at
	 * a time, each byte becoming one char, and a missing file prints its error and yields an empty
	 * string.
	 */
	static private String readFile() {
        StringBuffer buffer = new StringBuffer();
        if (CrazyWheel.client.getClientType() == ClientListener.ClientType.Android) {
            FileHandle fileHandler = Gdx.files.internal("data/config.txt");
            CrazyWheel.error("Read config from: data/config.txt");
            return fileHandler.readString();
        } else {
            CrazyWheel.error("Read config from: " + (defaultFile));
            File file = new File(defaultFile);
            try {
                FileInputStream is = new FileInputStream(file);
                int ch = 0;
                while ((ch = is.read()) != -1) {
                    buffer.append((char) ch);
                }
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    static public void refreshConfig() {
        Map<String, String> properties = new HashMap<String, String>();
        String fileString = readFile();
        String[] valueStrings = fileString.split("\n");
        for (String valueString : valueStrings) {
            // Lines starting with // and lines shorter than three characters are skipped.
            if(valueString.startsWith("//") || valueString.length() < 3)
                continue;
            // Splits on every '=', so a line such as a=b=c gives three parts and is dropped. A
            // line with no '=' becomes an untrimmed key with an empty value.
            String[] values = valueString.split("=");
            String key = "";
            String value = "";
            if (values.length == 2) {
				key = values[0].trim();
				value = values[1].trim();
            } else if (values.length == 1) {
				key = values[0];
				value = "";
            } else {
				continue;
            }
			// A later line with the same key overwrites an earlier one.
			properties.put(key, value);
        }
        // Fields are set with a null target, so only static fields can take values, and only int,
        // float, boolean and String types are handled. A parse error or a field that cannot be set
        // is printed and skipped without stopping the rest.
        Field[] fields = ConstValue.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                Field field = fields[i];
                Class<?> type = field.getType();
                String key = field.getName();
                String value = properties.get(key);
                if (value != null) {
                    if (type.getSimpleName().equals("int"))
                        fields[i].setInt(null, Integer.parseInt(value));
                    if (type.getSimpleName().equals("float"))
                        fields[i].setFloat(null, Float.parseFloat(value));
                    if (type.getSimpleName().equals("boolean"))
                        fields[i].setBoolean(null, Boolean.parseBoolean(value));
                    if (type.getSimpleName().equals("String"))
                        fields[i].set(null, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs only after every matching field has been assigned.
        ConstValue.init();
    }
}
