package com.nordano.commons.communication.sntp;

/**
 * 时间同步监听器接口。
 * 服务器主动发送的时间同步包，有可能与用户配置的服务器不是一台服务器。
 * 这里给出了接口，框架使用者可以根据自己的需求对同步时间进行验证。
 */
public interface ITimeSynchronizeListener {

    /**
     * 时间同步前操作。如果返回true程序会修改本地时间，否则程序不会修改本地时间。
     * @param time 同步的时间。
     * @param age 设备时间与连接服务器上时间的差距。
     * @return true:执行时间同步操作，false:不执行时间同步操作。
     */
    public boolean beforeSynchronize(long time,long age);
    
    /**
     * 时间同步后操作。
     * @return true:成功;false:失败。
     */
    public boolean afterSynchronize();
    
    /**
     * 时间同步异常操作。
     */
    public void error(String message, Exception e);
}
