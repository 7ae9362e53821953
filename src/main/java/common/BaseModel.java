package common;

/**
 * Base of the device-manager models (product, service, property, action, event). They are filled
 * by Gson from the product description and sent to and from the service by parcel.
 */
public class BaseModel {
}
