package com.nordano.commons.fileserver;

/**
 * 文件合法性校验接口。
 * <br><ol>
 * <li>校验文件合法性。</li> 
 * <li>返回校验结果。描述。<br>
 * </ol>
 *
 */
public interface IFileValidator {
    
    /**
     * Distinct validator identifiers 0 to 4; a new kind needs a value not yet used.
     */
    int FILE_NAME_VALIDATOR = 0;
    
    int FILE_SIZE_VALIDATOR = 1;
    
    int DELAY_TIME_VALIDATOR = 2;
    
    int FILE_NAME_REX_VALIDATOR = 3;
    
    /**
     * Spelling of this name is kept as is, since any code referring to it uses it.
     */
    int FILE_SIGNATRUE_VALIDATOR = 4;
    
    
    /**
     * 校验ID。
     * @return 校验ID。
     */
    int getID();
    
    /**
     * 校验类型描述。
     * @return 校验类型描述。
     */
    String getDiscription();
    
    
    /**
     * 检查文件是否满足条件。
     * @param file 被检查文件实例。
     * @return 检查结果
     * @see Result
     */
    Result validate( FileEntry file );
    
}
