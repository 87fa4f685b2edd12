package com.nordano.commons.fileserver;

/**
 * 文件上传监控接口。
 * <br><ol>
 * <li>过滤是否允许文件上传。</li> 
 * <li>返回过滤文件判断的结果。<br>
 * </ol>
 *
 */
public interface IFileUPloadFilter {
    /**
     * 检查文件是否允许上传。
     * @param file {@link FileEntry} 文件信息实体。
     * @return {@link boolean} 判断结果。(true:允许。false:不允许)。
     */
    public boolean checkUpload( FileEntry file );
}
