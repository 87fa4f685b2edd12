/*
 * Maps a file to a folder made of a root path and a base folder name, and makes sure that folder
 * exists before handing it out. Subclasses override getPath to add deeper levels, and getFile goes
 * through getPath, so it picks up those overrides. Folder checks go through assertFolder, which
 * accepts an existing directory, creates a missing one, or throws a RuntimeException.
 */
package com.nordano.commons.fileserver.directory;

import com.nordano.commons.fileserver.FileEntry;

import java.io.File;

/**
 * 文件路径创建规则。
 * 
 * 
 */
public class DirectoryGenerator {

    protected String rootPath;
    protected String basePath;
    
    
    
    
    /**
     * @return the rootPath
     */
    public String getRootPath() {
        return this.rootPath;
    }

    /**
     * @param rootPath the rootPath to set
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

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
    }

    /**
     * 
     * @param rootPath             根目录全路径。
     * @param basePath             存储文件夹基础目录
     */
    public DirectoryGenerator(final String rootPath,final String basePath) {
       this.rootPath = rootPath;
       this.basePath = basePath;
    }
    
    
    /**
     * This version ignores the entry and returns root + separator + base with no trailing
     * separator, creating that folder if it is absent.
     */
    public String getPath(FileEntry file){
        String path = rootPath + File.separator + basePath;
        this.assertFolder(path);
        return path; 
    }
    
    
    
    /**
     * Unlike getPath, this only joins the two parts and touches nothing on disk.
     */
    public String getAbsoluteBasePath(){
        return rootPath + File.separator + basePath;
    }
    
    public File getFile(FileEntry file){
        String path = this.getPath(file);
        File f = new File(path);
        this.assertFolder(f);
        return f;
    }
    
    
    
    protected void assertFolder(File file) {
        if (!file.exists()) {
            // The lock is this generator instance, and exists is checked again inside it, so a
            // mkdirs that returns false because another caller just made the folder is not treated
            // as a failure.
            synchronized (this) {
                // create the dir if doesn't exists
                if (!file.exists() && !file.mkdirs()) {
                    throw new RuntimeException("创建文件夹失败："
                            + file.getAbsolutePath());
                }
            }
        } else if (!file.isDirectory()) {
            throw new RuntimeException("指定的文件不是文件夹："
                    + file.getAbsolutePath());
        }
    }
    
    protected void assertFolder(String dir) {
        File file = new File(dir);
        this.assertFolder(file);
    }


    
    
}
