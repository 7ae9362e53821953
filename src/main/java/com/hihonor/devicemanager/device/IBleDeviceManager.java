package com.hihonor.devicemanager.device;

import android.os.IInterface;

import com.hihonor.devicemanager.BleDevice;
import com.hihonor.devicemanager.DeviceFilter;
import com.hihonor.devicemanager.ErrorCode;

import java.util.List;

/**
 * 设备服务接口, 提供蓝牙设备注册，查询等功能
 */
public interface IBleDeviceManager extends IInterface {
    /**
     * 寻找满足过滤要求的设备
     *
     * @param deviceFilter - 设备过滤材料
     * @return 返回满足条件的设备
     */
    List<BleDevice> getBleDevices(DeviceFilter deviceFilter);

    /**
     * 注册蓝牙设备
     *
     * @param bleDevice - 待注册的设备材料
     * @return 返回注册结果
     */
    ErrorCode registerBleDevice(BleDevice bleDevice);

    /**
     * 注销已注册的设备
     *
     * @param devId - 设备id
     * @return 返回注销结果
     */
    ErrorCode unregisterBleDevice(String devId);

    /**
     * 触发和云端的同步
     *
     * @return 返回同步结果
     */
    ErrorCode syncWithCloud();

    /**
     * 清除所有本地蓝牙设备
     */
    void clearAllLocalBleDevices();

    /**
     * 检测服务当前是否可用
     */
    boolean checkServiceUsable();

    /**
     * 订阅设备事件
     */
    ErrorCode watchDevice(DeviceWatchRequest deviceWatchRequest);

    /**
     * 取消订阅设备事件
     */
    ErrorCode unwatchDevice(DeviceUnwatchRequest deviceUnwatchRequest);

}
