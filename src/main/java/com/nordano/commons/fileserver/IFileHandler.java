package com.nordano.commons.fileserver;

/**
 * 文件处理器接口。
 * <br><ol>
 * <li>处理{@link FileEntry}。</li> 
 * <li>返回处理结果{@link Result}。<br> 
 * </ol>
 *
 */
public interface IFileHandler {
    /**
     * 处理文件。
     * @param file {@link FileEntry} 文件信息实体。
     * @return {@link Result} 处理结果。
     */
    public Result process( FileEntry file );
}
