package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;

/** Parameters of the device registration request. */
public class DataDeviceRegisterRequest extends BaseRequest {
}
