package com.nordano.commons.fileserver;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 文件处理队列。
 * <br><ol>
 * <li>是一个阻塞队列</li>
 * <li>队列名称</li>
 * </ol>
 *
 */

public class FileQueue<E> extends LinkedBlockingQueue<E>{
    
    /**
     * Bound to the class shape; changing it breaks reading back instances serialized with this
     * value.
     */
    private static final long serialVersionUID = -2257316313156391753L;
    
    /**
     * 队列名称
     */
    protected String name;
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * The super() constructor leaves capacity at Integer.MAX_VALUE, so this queue is effectively
     * unbounded.
     */
    public FileQueue(String name){
        super();
        this.name = name;
    }
    
    /**
     * Gives the same answer as the inherited offer: false only when the queue is full.
     */
    @Override
    public boolean offer( E o ){
        if(super.offer(o)){
            return true;
        }
        return false;
    }
}
