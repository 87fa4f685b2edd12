/*
 * Sorts received files into a fixed set of lifecycle folders, with one DirectoryGenerator per
 * DirectoryType, all rooted at a shared base path that defaults to the user's home directory.
 * Callers ask for a path or File by type, or call moveFile, which moves the file and sets the
 * entry's path to the new parent folder so later steps see where it is now. The repeat, error,
 * archive and end helpers put a clashing file in a sub-folder named after the current time instead
 * of onto the existing one.
 */
package com.nordano.commons.fileserver.directory;

import com.nordano.commons.fileserver.FileEntry;
import com.nordano.commons.io.FileUtil;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 目录管理。
 * 
 *<br>根据文件接收到生命周期管理。
 *
 */

public class DirectoryManager {
    
    public enum DirectoryType{
        /**
         * 等待目录。
         */
        WAIT,
        /**
         * 已上传目录。
         */
        UPLOADED,
        /**
         * 完成目录。
         */
        END,
        /**
         * 重复目录。
         */
        REPEAT,
        /**
         * 非法文件目录。
         */
        ILLEGAL,
        /**
         * 归档目录。
         */
        ARCHIVE,  
        /**
         * 待上传压缩文件归档
         */
        UNCOMPRESSED
    }
    
    private static Log logger = LogFactory.getLog(DirectoryManager.class);

    /**
     * This value is read when the constructor builds the default generators. Changing it later
     * must go through setBasePath so the generators follow.
     */
    protected String basePath = System.getProperty("user.home");
    
    /**
     * This HashMap has no locking. Each type has at most one generator, and setDirectoryGenerator
     * replaces any earlier one.
     */
    protected Map<DirectoryType, DirectoryGenerator> directoryGenerators = new HashMap<DirectoryType, DirectoryGenerator>();
    
    /**
     * @return the basePath
     */
    public String getBasePath() {
        return this.basePath;
    }

    /**
     * @param basePath the basePath to set
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
        // Pushes the new root into every registered generator, so their paths change too. A
        // generator added later with setDirectoryGenerator keeps the root it was built with.
        for (DirectoryGenerator directoryGenerator : this.directoryGenerators.values()) {
            directoryGenerator.setRootPath(basePath);
        }
    }
    
    public File getFile( DirectoryType type, FileEntry file ){
        if( this.directoryGenerators.containsKey(type) ){
            return this.directoryGenerators.get(type).getFile(file);
        }
        // An unknown type gives null and logs nothing, unlike getPath.
        return null;
    }
    
    public String getPath( DirectoryType type, FileEntry file ){
        if( this.directoryGenerators.containsKey(type) ){
            return this.directoryGenerators.get(type).getPath(file);
        }
        logger.error("目录类型："+type+"不存在。");
        return null;
    }
    
    
    
    /**
     * 设置目录生成器。
     * @param type 目录类型。
     * @param directoryGenerator 目录生成器。
     */
    public void setDirectoryGenerator( DirectoryType type, DirectoryGenerator directoryGenerator ){
        this.directoryGenerators.put( type, directoryGenerator);
    }
    
    /**
     * 获取目录生成器。
     * @param type 目录类型值。
     * @return 目录生成器。
     */
    public DirectoryGenerator getDirectoryGenerator( int type ){
        // The type value is the DirectoryType's ordinal.
        DirectoryType key = type >= 0 && type < DirectoryType.values().length ? DirectoryType.values()[type] : null;
        // Values outside 0..6 become a null key. For example, 7 returns null unless a generator
        // was stored under null, and 2 selects END.
        if( this.directoryGenerators.containsKey(key) ){
            return this.directoryGenerators.get(key);
        }
        return null;
    }
    
    public DirectoryManager() {
        // UPLOADED, ARCHIVE, WAIT, REPEAT and UNCOMPRESSED get date folders, END gets a
        // date/line/station/node tree, and ILLEGAL gets its own generator. All of them start from
        // basePath as it is when the object is built.
        this.directoryGenerators.put(DirectoryType.WAIT, new DateDirectoryGenerator(basePath,"WAIT") );
        this.directoryGenerators.put(DirectoryType.END, new TopologyDirectoryGenerator(basePath,"END") );
        this.directoryGenerators.put(DirectoryType.REPEAT, new DateDirectoryGenerator(basePath,"REPEAT") );
        this.directoryGenerators.put(DirectoryType.ILLEGAL, new IllegalDirectoryGenerator(basePath,"ILLEGAL") );
        this.directoryGenerators.put(DirectoryType.UPLOADED, new DateDirectoryGenerator(basePath,"UPLOADED") );
        this.directoryGenerators.put(DirectoryType.ARCHIVE, new DateDirectoryGenerator(basePath,"ARCHIVE") );
        this.directoryGenerators.put(DirectoryType.UNCOMPRESSED, new DateDirectoryGenerator(basePath,"UNCOMPRESSED") );
    }
    
    public String getAbsoluteBasePath(DirectoryType type){
        return this.directoryGenerators.get(type).getAbsoluteBasePath();
    }
    
    /**
     * 移动文件到指定文件夹<br/>
     * @param srcPath  源文件夹
     * @param destPath  目标文件夹
     * @param filename  文件名
     * @param addtimesuffix  目标文件已存在时是否放入以当前时间命名的子目录
     * @return 移动后的文件
     * @throws IOException
     */
    protected File move(String srcPath,String destPath,String filename, boolean addtimesuffix) throws IOException{
        File srcFile = new File(srcPath + File.separator + filename);
        File destFile = new File(destPath + File.separator + filename);
        // The time folder is used only when a file of that name is already there, for example
        // dest/yyyyMMddHHmmss/name. Without addtimesuffix the existing target is passed to
        // commons-io moveFile unchanged, and that call throws when the destination already exists.
        if(addtimesuffix && destFile.exists()){
            destFile = new File(destPath + File.separator + DateTimeUtil.formatCurrentDateToString("yyyyMMddHHmmss"),filename);
        }
        FileUtils.moveFile(srcFile, destFile);
        return destFile;
    }
    
    public File repeat(FileEntry fileEntry) throws IOException{
        // repeat, archive, error and end differ only in the target type. All pass true, so an
        // existing file of the same name is kept and the incoming one goes into a time-named
        // sub-folder.
        return move(fileEntry.getPath(),this.getPath(DirectoryType.REPEAT, fileEntry),fileEntry.getName(),true);
    }
    
    public File archive(FileEntry fileEntry) throws IOException{
        return move(fileEntry.getPath(),this.getPath(DirectoryType.ARCHIVE, fileEntry),fileEntry.getName(),true);
    }
    
    public File error(FileEntry fileEntry) throws IOException{
        return move(fileEntry.getPath(),this.getPath(DirectoryType.ILLEGAL, fileEntry),fileEntry.getName(),true);
    }
    
    public File end(FileEntry fileEntry) throws IOException{
        return move(fileEntry.getPath(),this.getPath(DirectoryType.END, fileEntry),fileEntry.getName(),true);
    }

    /**
     * 移动并更新文件结果信息到指定目录
     * @param directoryType 文件移动目标文件夹。
     * @param fileEntry 文件信息实体。
     */
    public File moveFile(DirectoryType directoryType,FileEntry fileEntry){
        try {
            File destfile;
            // REPEAT and ILLEGAL skip the existence check below and always use the time-folder
            // move.
            if(directoryType == DirectoryType.REPEAT){
                destfile = repeat(fileEntry);
                logger.error("文件重复，放入"+destfile.getAbsolutePath());
                fileEntry.setPath(destfile.getParent());
                return destfile;
            }else if(directoryType == DirectoryType.ILLEGAL){
                destfile = error(fileEntry);
                logger.error("文件错误，放入"+destfile.getAbsolutePath());
                fileEntry.setPath(destfile.getParent());
                return destfile;
            }
            // getFullName is read before the entry's path changes, so srcFile points at the file's
            // current location.
            File srcFile = new File(fileEntry.getFullName());
            destfile = new File(this.getPath(directoryType, fileEntry)+File.separator+fileEntry.getName());
            //目标目录中不存在时,移动到目标目录
            if(!destfile.exists()){
                FileUtil.moveFile(srcFile, destfile);
                fileEntry.setPath(destfile.getParent());
                logger.info("文件移动成功:"+destfile.getAbsolutePath());
            }else{
                // Equal length only adds an error log. Either way the incoming file goes to the
                // REPEAT folder, so a different-length file with the same name is also treated as
                // a repeat.
                if(destfile.length() == srcFile.length()){
                    logger.error("目标文件已经存在,且内容相同："+destfile.getAbsolutePath());
                }
                destfile = repeat(fileEntry);//文件重复，移动到重复目录
                fileEntry.setPath(destfile.getParent());
            }
            return destfile;
        } catch (Exception e) {
            // Any failure is logged and null is returned. The entry's path is only updated after a
            // move succeeds.
            logger.error("移动文件错误："+fileEntry.getFullName(),e);
            return null;
        }
    }
}
