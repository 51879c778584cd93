package com.hcl.commerce.payments.braintree.processor.helper;

import com.hcl.commerce.payments.braintree.builder.HCLBrainTreeRequestBuilder;
import com.hcl.commerce.payments.braintree.processor.HCLBrainTreeProcessor;
import com.hcl.commerce.payments.braintree.responseProcessor.HCLBrainTreeResponseHandler;
import com.hcl.commerce.payments.braintree.util.HCLBrainTreeUtility;
import com.ibm.commerce.common.objects.LanguageAccessBean;
import com.ibm.commerce.common.objects.StoreAccessBean;
import com.ibm.commerce.exception.ECException;
import com.ibm.commerce.foundation.common.util.logging.LoggingHelper;
import com.ibm.commerce.registry.StoreRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * <p>
 * This class provides a reference to ResourceBundle for the BrainTree module. It also acts as factory for generating
 * instances of desired class. All the instances are stored in a map so they are not created again. All the classes
 * should get instances from this class only.
 * </p>
 * <p>
 * For creation of any instance, the class name is looked up in the store's BrainTreeConfig under
 * propertyName_storeIdentifier, then propertyName_storeId and then propertyName.
 * </p>
 * <p>
 * It can provide reference of following classes:
 * <ul>
 * <li>BrainTreeProcessor</li>
 * <li>BrainTreeUtility</li>
 * <li>BrainTreeRequestBuilder</li>
 * <li>BrainTreeResponseHandler</li>
 * </ul>
 * </p >
 */
public class HCLBrainTreeProcessorHelper {

    public static String CLASS_NAME = "HCLBrainTreeProcessorHelper";

    public static HCLResourceBundle defaultBraintreeResourceBundle = null;

    static final Logger LOGGER = LoggingHelper.getLogger(HCLBrainTreeProcessorHelper.class);

    public static Map braintreeObjects;

    static {
        // This resource bundle will be used in case the store has no usable
        // {STORENAME}/BrainTreeConfig.properties.
        try {
            defaultBraintreeResourceBundle = new HCLResourceBundle(ResourceBundle.getBundle("BrainTreeConfig"));
        } catch (Exception e) {

        }
        // This map stores all created instances, so there is no need to
        // generate an instance again. Request threads share it, so it is synchronized.
        braintreeObjects = Collections.synchronizedMap(new HashMap());
    }

    /**
     * This is a factory to return desired reference of HCLBrainTreeProcessorHelper. There can be different
     * implementation of this class like {STORENAME}HCLBrainTreeProcessorHelper, which a particular store wants to
     * use. This can be controlled by two ways (in order of preference): 1. ResourceBundle config property
     * BrainTreeProcessorHelper_{storeId} 2. ResourceBundle config property BrainTreeProcessorHelper If none of the above
     * are defined for a store, it will use base HCLBrainTreeProcessorHelper implementation. This methods checks the
     * Map to see if any instance is available. If yes, it returns from there. If not, it will create the instance,
     * store it into that map for later reference.
     * 
     * @param storeId
     * @return HCLBrainTreeProcessorHelper
     * @throws ClassNotFoundException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public static HCLBrainTreeProcessorHelper getInstance(Integer storeId) throws ClassNotFoundException,
          SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
          InvocationTargetException, InstantiationException {
        final String METHOD_NAME = "getInstance";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        String directory = null;
        HCLResourceBundle resourceBundle = defaultBraintreeResourceBundle;
        try {
            // Cache keys combine a fixed prefix with the store id, so each store gets its own
            // bundle entry; a null storeId gives the key suffix "null".
            if (braintreeObjects.containsKey(new StringBuilder("ResourceBundle_InternalUse_").append(storeId)
                  .toString())) {
                // A key mapped to null means the store bundle failed to load earlier, so the
                // default bundle stays in use and no reload is tried here.
                if (braintreeObjects.get(new StringBuilder("ResourceBundle_InternalUse_").append(storeId)
                      .toString()) != null) {
                    resourceBundle =
                          (HCLResourceBundle) braintreeObjects
                                .get(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString());

                }
            } else {
                // The store's own bundle is named from its directory, e.g. directory "MyStore"
                // gives the base name "MyStore.BrainTreeConfig".
                final StoreAccessBean storeBean = StoreRegistry.singleton().getStore(storeId);
                directory = storeBean.getDirectory();
                resourceBundle =
                      new HCLResourceBundle(ResourceBundle.getBundle(new StringBuilder(String.valueOf(directory))
                            .append(".BrainTreeConfig")
                            .toString()));
                // Only reached when getBundle succeeded; a failed load throws first, is caught
                // below, and leaves no cache entry, so the next call tries again.
                braintreeObjects.put(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString(),
                      resourceBundle);
            }

        } catch (Exception e) {
            LOGGER.fine(
                  new StringBuilder(" BrainTreeConfig.properties file doesn't exist in store identifier folder: ").append(
                        e.getMessage()).toString());
        }

        // Reached only when the default bundle failed to load in the static block and no store
        // bundle was found. This second attempt is not caught, so a missing store bundle then
        // fails the call.
        if (resourceBundle == null) {
            final StoreAccessBean storeBean = StoreRegistry.singleton().getStore(storeId);
            directory = storeBean.getDirectory();
            resourceBundle = new HCLResourceBundle(ResourceBundle.getBundle(new StringBuilder(String
                  .valueOf(
                        directory))
                  .append(".BrainTreeConfig").toString()));
            braintreeObjects.put(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString(),
                  resourceBundle);
        }

        String braintreeHelperName = null;
        // The helper class is chosen by BrainTreeProcessorHelper_{storeId}, then
        // BrainTreeProcessorHelper, then this class itself.
        if (resourceBundle
              .containsKey(new StringBuilder("BrainTreeProcessorHelper_").append(storeId).toString())) {
            braintreeHelperName = resourceBundle
                  .getString(new StringBuilder("BrainTreeProcessorHelper_").append(storeId).toString());
        } else if (resourceBundle.containsKey("BrainTreeProcessorHelper")) {
            braintreeHelperName = resourceBundle.getString("BrainTreeProcessorHelper");
        } else {
            braintreeHelperName = HCLBrainTreeProcessorHelper.class.getName();
        }

        // Helpers are cached per class name and store, e.g. "com.x.MyHelper_10001", so two stores
        // naming the same class still get separate instances.
        if (braintreeObjects.containsKey(
              new StringBuilder(String.valueOf(braintreeHelperName)).append("_").append(storeId).toString())) {
            LOGGER.finest(new StringBuilder(" Retrning class for ").append(braintreeHelperName).toString());
            return (HCLBrainTreeProcessorHelper) braintreeObjects
                  .get(new StringBuilder(String.valueOf(braintreeHelperName)).append("_").append(storeId).toString());
        }
        LOGGER.fine(new StringBuilder(" Creating class for ").append(braintreeHelperName).toString());

        // The configured class must be a subclass of this one with a public no-argument
        // constructor, or the cast or getConstructor call fails.
        final Class braintreeHelperClass = Class.forName(braintreeHelperName);
        final Constructor braintreeHelperConstructor = braintreeHelperClass.getConstructor();
        final HCLBrainTreeProcessorHelper helper =
              (HCLBrainTreeProcessorHelper) braintreeHelperConstructor.newInstance();
        // Two threads missing the cache at once may both create an instance; the last put wins.
        braintreeObjects.put(new StringBuilder(String.valueOf(braintreeHelperName)).append("_").append(storeId)
              .toString(), helper);
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return helper;
    }

    /**
     * This method returns instance of ResourceBundle for a particular store. It will first check in
     * {STORENAME}/BrainTreeConfig.properties. If not available, it will return a default one. You can access property from
     * it getResourceString method.
     * 
     * @param storeId
     * @return HCLResourceBundle
     */
    public HCLResourceBundle getBraintreeResourceBundle(Integer storeId) {
        final String METHOD_NAME = "getBraintreeResourceBundle";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);

        // Get from cache if it is available
        if (braintreeObjects
              .containsKey(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString())
              && braintreeObjects
                    .get(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString()) != null) {
            return (HCLResourceBundle) braintreeObjects
                  .get(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString());
        }

        String directory = null;
        try {
            final StoreAccessBean storeBean = StoreRegistry.singleton().getStore(storeId);
            directory = storeBean.getDirectory();
            final HCLResourceBundle storeResourceBundle = new HCLResourceBundle(
                  ResourceBundle.getBundle(
                        new StringBuilder(String.valueOf(directory)).append(".BrainTreeConfig").toString()));
            braintreeObjects.put(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString(),
                  storeResourceBundle);

            // Always true after the constructor, so the default bundle return below it is never
            // reached from here.
            if (storeResourceBundle != null) {
                return storeResourceBundle;
            }
            // return the default one if it isn't defined at store
            return defaultBraintreeResourceBundle;
        } catch (Exception e) {
            // return from default bundle
            braintreeObjects.put(new StringBuilder("ResourceBundle_InternalUse_").append(storeId).toString(),
                  null);
        }
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        // May return null when the default BrainTreeConfig bundle also failed to load in the
        // static block.
        return defaultBraintreeResourceBundle;
    }

    /**
     * This method returns property value of BrainTreeConfig.properties. It searches following in order:
     * <ul>
     * <li>propertyName_StoreIdentifier</li>
     * <li>propertyName_storeId</li>
     * <li>propertyName</li>
     * </ul>
     * 
     * @param propertyName
     * @param storeId
     * @return String value of the property.
     */
    public String getResourceString(String propertyName, Integer storeId) {
        final String METHOD_NAME = "getResourceString";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        String identifier = null;
        try {
            // A failed store lookup leaves identifier null, and the identifier-qualified key is
            // then skipped.
            final StoreAccessBean storeBean = StoreRegistry.singleton().getStore(storeId);
            identifier = storeBean.getIdentifier();
        } catch (Exception e) {

        }

        // For property "BrainTreeProcessor", identifier "MyStore" and store 10001, the keys tried
        // are "BrainTreeProcessor_MyStore", "BrainTreeProcessor_10001", then "BrainTreeProcessor".
        final String identifierKey = new StringBuilder(String.valueOf(propertyName)).append("_").append(identifier)
              .toString();
        // storeId must not be null here; toString would throw a NullPointerException.
        final String storeKey = new StringBuilder(String.valueOf(propertyName)).append("_")
              .append(storeId.toString())
              .toString();

        if (identifier != null && getBraintreeResourceBundle(storeId).containsKey(identifierKey)) {
            return getBraintreeResourceBundle(storeId).getString(identifierKey);
        } else if (getBraintreeResourceBundle(storeId).containsKey(storeKey)) {
            return getBraintreeResourceBundle(storeId).getString(storeKey);
        } else if (getBraintreeResourceBundle(storeId).containsKey(propertyName)) {
            return getBraintreeResourceBundle(storeId).getString(propertyName);
        }
        // Callers get an empty string, never null, for a missing property. The factory methods
        // then pass it to Class.forName, which throws ClassNotFoundException.
        return "";
    }

    /**
     * This method returns properly configured instance of HCLBrainTreeProcessor base upon configuration. The instance
     * is obtained from the static getInstance(Integer) method of the configured class.
     * 
     * @param storeId
     * @return HCLBrainTreeProcessor
     * @throws ClassNotFoundException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public HCLBrainTreeProcessor getBrainTreeProcessor(Integer storeId) throws ClassNotFoundException,
          SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
          IllegalAccessException, InvocationTargetException {
        final String METHOD_NAME = "getBrainTreeProcessor";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        final String braintreeProcessorName = getResourceString("BrainTreeProcessor", storeId);

        // The cache key is the configured class name plus the store id, so changing the configured
        // name at runtime creates a new instance rather than replacing the old one.
        if (braintreeObjects.containsKey(new StringBuilder(String.valueOf(braintreeProcessorName)).append("_")
              .append(storeId).toString())) {
            LOGGER.finest(new StringBuilder(" Retrning class for ").append(braintreeProcessorName).toString());
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
            return (HCLBrainTreeProcessor) braintreeObjects.get(new StringBuilder(
                  String.valueOf(braintreeProcessorName)).append("_")
                  .append(storeId).toString());
        }
        LOGGER.fine(new StringBuilder(" Creating class for ").append(braintreeProcessorName).toString());

        final Class braintreeProcessorClass = Class.forName(braintreeProcessorName);
        // The processor class must expose a public static getInstance(Integer); the cached result
        // is whatever that method returns.
        final Method braintreeMethod = braintreeProcessorClass.getMethod("getInstance", Integer.class);
        final HCLBrainTreeProcessor processor =
              (HCLBrainTreeProcessor) braintreeMethod.invoke(null, storeId);
        braintreeObjects.put(new StringBuilder(String.valueOf(braintreeProcessorName)).append("_")
              .append(storeId).toString(), processor);
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return processor;
    }

    /**
     * This method returns the configured HCLBrainTreeUtility, obtained from the static getSingleton() method of the
     * configured class.
     */
    public HCLBrainTreeUtility getbraintreeUtility(Integer storeId) throws ClassNotFoundException,
          SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
          IllegalAccessException, InvocationTargetException {
        final String METHOD_NAME = "getbraintreeUtility";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        final String braintreeUtility = getResourceString("BrainTreeUtility", storeId);

        if (braintreeObjects.containsKey(
              new StringBuilder(String.valueOf(braintreeUtility)).append("_").append(storeId).toString())) {
            LOGGER.finest(new StringBuilder(" Retrning class for ").append(braintreeUtility).toString());
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
            return (HCLBrainTreeUtility) braintreeObjects
                  .get(new StringBuilder(String.valueOf(braintreeUtility)).append("_").append(storeId).toString());
        }
        LOGGER.fine(new StringBuilder(" Creating class for ").append(braintreeUtility).toString());

        final Class braintreeUtilityClass = Class.forName(braintreeUtility);
        // The utility class must expose a public static no-argument getSingleton().
        final Method braintreeMethod = braintreeUtilityClass.getMethod("getSingleton");
        final HCLBrainTreeUtility utility = (HCLBrainTreeUtility) braintreeMethod.invoke(null);
        braintreeObjects.put(
              new StringBuilder(String.valueOf(braintreeUtility)).append("_").append(storeId).toString(), utility);
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return utility;
    }

    /**
     * 
     * This method returns properly configured instance of HCLBrainTreeRequestBuilder base upon configuration.
     * 
     * @param storeId
     * @return HCLBrainTreeRequestBuilder
     * @throws ClassNotFoundException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public HCLBrainTreeRequestBuilder getBraintreeRequestBuilder(Integer storeId)
          throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
          InstantiationException, IllegalAccessException, InvocationTargetException {
        final String METHOD_NAME = "getBraintreeRequestBuilder";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        final String braintreeBuilderName = getResourceString("BrainTreeRequestBuilder", storeId);

        if (braintreeObjects.containsKey(new StringBuilder(String.valueOf(braintreeBuilderName)).append("_")
              .append(storeId).toString())) {
            LOGGER.finest(new StringBuilder(" Retrning class for ").append(braintreeBuilderName).toString());
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
            return (HCLBrainTreeRequestBuilder) braintreeObjects.get(new StringBuilder(
                  String.valueOf(braintreeBuilderName)).append("_")
                  .append(storeId).toString());
        }
        // The request type is read only when a new builder is created, so a changed
        // BrainTreeRequestType has no effect on a builder already in the cache.
        final String braintreeBuilderType = getResourceString("BrainTreeRequestType", storeId);
        LOGGER.fine(new StringBuilder(" Creating class for ").append(braintreeBuilderName).append(" with type ")
              .append(braintreeBuilderType).toString());

        final Class braintreeBuilderClass = Class.forName(braintreeBuilderName);
        // Builders need a public constructor taking a single String, which receives the request
        // type, possibly empty.
        final Constructor braintreeConstructor = braintreeBuilderClass
              .getConstructor(new Class[] { String.class });
        final HCLBrainTreeRequestBuilder builder =
              (HCLBrainTreeRequestBuilder) braintreeConstructor
                    .newInstance(new Object[] { braintreeBuilderType });
        braintreeObjects.put(new StringBuilder(String.valueOf(braintreeBuilderName)).append("_")
              .append(storeId).toString(), builder);
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return builder;
    }

    /**
     * 
     * This method returns properly configured instance of HCLBrainTreeResponseHandler base upon configuration.
     * 
     * @param storeId
     * @return HCLBrainTreeResponseHandler
     * @throws ClassNotFoundException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public HCLBrainTreeResponseHandler getBraintreeResponseProcessor(Integer storeId)
          throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
          InstantiationException, IllegalAccessException, InvocationTargetException {
        final String METHOD_NAME = "getBraintreeResponseProcessor";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        final String braintreeResponseHandlerName = getResourceString("BrainTreeResponseProcessor", storeId);

        if (braintreeObjects.containsKey(new StringBuilder(String.valueOf(braintreeResponseHandlerName))
              .append("_").append(storeId).toString())) {
            LOGGER.finest(
                  new StringBuilder(" Retrning class for ").append(braintreeResponseHandlerName).toString());
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
            return (HCLBrainTreeResponseHandler) braintreeObjects.get(new StringBuilder(
                  String.valueOf(braintreeResponseHandlerName)).append("_").append(storeId).toString());
        }
        // The response handler takes the same BrainTreeRequestType value as the request builder.
        final String braintreeBuilderType = getResourceString("BrainTreeRequestType", storeId);
        LOGGER.fine(new StringBuilder(" Creating class for ").append(braintreeResponseHandlerName)
              .append(" with type ")
              .append(braintreeBuilderType).toString());

        final Class braintreeResponseHandlerClass = Class.forName(braintreeResponseHandlerName);
        final Constructor braintreeConstructor = braintreeResponseHandlerClass
              .getConstructor(new Class[] { String.class });
        final HCLBrainTreeResponseHandler responseProcessor = (HCLBrainTreeResponseHandler) braintreeConstructor
              .newInstance(new Object[] { braintreeBuilderType });
        braintreeObjects.put(new StringBuilder(String.valueOf(braintreeResponseHandlerName)).append("_")
              .append(storeId).toString(), responseProcessor);
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return responseProcessor;
    }

    /**
     * This method explicitly converts the values of ResourceBundle into java.util.Properties. Keys and values are copied
     * manually from one to another.
     * 
     * @param resource
     * @return java.util.Properties
     */
    public static Properties convertResourceBundleToProperties(ResourceBundle resource) {
        final Properties props = new Properties();
        // Only String values are supported; a non-String value in the bundle makes getString throw
        // ClassCastException.
        final Enumeration keys = resource.getKeys();
        while (keys.hasMoreElements()) {
            final String key = (String) keys.nextElement();
            props.put(key, resource.getString(key));
        }
        return props;
    }

    /**
     * This method returns the configured name of the error message resource bundle.
     * 
     * @param storeId
     * @return value of BrainTreeErrorMessages
     */
    public String getErrorResourceBundleName(Integer storeId) {
        return getResourceString("BrainTreeErrorMessages", storeId);
    }

    /**
     * This method returns PayPal details value from corresponding Resource Bundle. The key itself is returned if no
     * value is found.
     * 
     * @param key
     * @param store
     * @param language
     * @return
     */
    public String getPayPalDetailValue(String key, Integer store, Integer language) {
        final String METHOD_NAME = "getPayPalDetailValue";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);
        String value = null;

        try {
            final ResourceBundle bundle = getPayPalDetailsBundle(store, language);
            if (bundle.containsKey(key)) {
                value = bundle.getString(key);
            }
        } catch (Exception e) {

        }

        // The key itself is the fallback when it is missing or the bundle lookup fails, so callers
        // never get null.
        if (value == null) {
            value = key;
        }
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return value;
    }

    /**
     * This gets the PayPal Details Resource Bundle configured by PayPalLineDetails from the directory of the store with
     * the desired locale. If that is not present, gets the same bundle outside the store directory with the desired
     * locale. Else it gets the default PayPalLineDetails bundle.
     * 
     * @param storeId
     * @param langId
     * @return
     */
    public ResourceBundle getPayPalDetailsBundle(Integer storeId, Integer langId) {
        final String METHOD_NAME = "getPayPalDetailsBundle";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);

        // The bundle base name comes from the PayPalLineDetails property; the store directory is
        // tried first as a prefix.
        final String sourceType = getResourceString("PayPalLineDetails", storeId);

        // Get from cache if it is available
        if (braintreeObjects
              .containsKey(new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId).toString())
              && braintreeObjects.get(
                    new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId)
                          .toString()) != null) {
            return (ResourceBundle) braintreeObjects
                  .get(new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId)
                        .toString());
        }

        String directory = null;
        LanguageAccessBean langBean = null;
        Locale lcl = null;
        try {

            langBean = new LanguageAccessBean();
            langBean.setInitKey_languageId(langId.toString());
            final StoreAccessBean storeBean = StoreRegistry.singleton().getStore(storeId);
            directory = storeBean.getDirectory();

            // The locale is built from the language bean's language string alone, with no country
            // part.
            lcl = new Locale(langBean.getLanguage());

            final ResourceBundle storeResourceBundle = ResourceBundle.getBundle(
                  new StringBuilder(String.valueOf(directory)).append(".").append(sourceType).toString(), lcl);
            braintreeObjects.put(
                  new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId).toString(),
                  storeResourceBundle);
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
            return storeResourceBundle;
        } catch (MissingResourceException me) {
            try {
                langBean = new LanguageAccessBean();
                langBean.setInitKey_languageId(langId.toString());

                lcl = new Locale(langBean.getLanguage());
                final ResourceBundle storeResourceBundle = ResourceBundle.getBundle(sourceType, lcl);
                braintreeObjects.put(
                      new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId).toString(),
                      storeResourceBundle);
                LOGGER.exiting(CLASS_NAME, METHOD_NAME);
                return storeResourceBundle;
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        // Final fallback ignores both the configured name and the language, and throws
        // MissingResourceException if PayPalLineDetails is absent.
        return ResourceBundle.getBundle("PayPalLineDetails");
    }

    public List getPartialEnabledSystems(Integer storeId) throws ECException, ClassNotFoundException,
          SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
          IllegalAccessException, InvocationTargetException {

        // The value is a comma-separated list, e.g. "A,B" gives ["A", "B"]. Spaces are kept, and
        // an empty value gives a list holding one empty string.
        final String partialSettlementEnablePayments =
              getbraintreeUtility(storeId).getConfProperty("BT_PARTIALSETTLEMENT_ENABLE", storeId);
        final String[] paymentSystemNames = partialSettlementEnablePayments.split(",");
        // Copied into an ArrayList so callers can add to or remove from the returned list.
        return new ArrayList<String>(Arrays.asList(paymentSystemNames));
    }

    public List getAllowed3DSecureStatus(Integer storeId) throws ECException, ClassNotFoundException,
          SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
          IllegalAccessException, InvocationTargetException {

        final String allowed3DSecureStatus =
              getbraintreeUtility(storeId).getConfProperty("BT_ALLOWED_3DSECURE_RESULT_STATUS", storeId);
        final String[] allowedStatus = allowed3DSecureStatus.split(",");
        return new ArrayList<String>(Arrays.asList(allowedStatus));
    }

    public List getNotAllowed3DSecureStatus(Integer storeId) throws ECException, ClassNotFoundException,
          SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
          IllegalAccessException, InvocationTargetException {

        final String notAllowed3DSecureStatus =
              getbraintreeUtility(storeId).getConfProperty("BT_NOT_ALLOWED_3DSECURE_RESULT_STATUS", storeId);
        final String[] notAllowedStatus = notAllowed3DSecureStatus.split(",");
        return new ArrayList<String>(Arrays.asList(notAllowedStatus));
    }

    /**
     * This gets the PayPalLineDetails Resource Bundle from the directory of the store with the desired locale. If that
     * is not present, gets PayPalLineDetails outside the store directory with the desired locale. Else it gets the
     * default PayPalLineDetails bundle.
     * 
     * @param storeId
     * @param langId
     * @return
     */
    public ResourceBundle getBrainTreeDetailsBundle(Integer storeId, Integer langId) {
        // Uses the same cache key as getPayPalDetailsBundle, so whichever of the two runs first
        // decides the bundle both return for a store and language.
        final String METHOD_NAME = "getPayPalDetailsBundle";
        LOGGER.entering(CLASS_NAME, METHOD_NAME);

        // Get from cache if it is available
        if (braintreeObjects
              .containsKey(new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId).toString())
              && braintreeObjects.get(
                    new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId)
                          .toString()) != null) {
            return (ResourceBundle) braintreeObjects
                  .get(new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId)
                        .toString());
        }

        String directory = null;
        LanguageAccessBean langBean = null;
        Locale lcl = null;
        try {

            langBean = new LanguageAccessBean();
            langBean.setInitKey_languageId(langId.toString());
            final StoreAccessBean storeBean = StoreRegistry.singleton().getStore(storeId);
            directory = storeBean.getDirectory();

            lcl = new Locale(langBean.getLanguage());

            // Unlike getPayPalDetailsBundle, the base name here is always PayPalLineDetails, not a
            // configured one.
            final ResourceBundle storeResourceBundle = ResourceBundle
                  .getBundle(new StringBuilder(String.valueOf(directory)).append(".PayPalLineDetails")
                        .toString(), lcl);
            braintreeObjects.put(
                  new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId).toString(),
                  storeResourceBundle);
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
            return storeResourceBundle;
        } catch (MissingResourceException me) {
            try {
                langBean = new LanguageAccessBean();
                langBean.setInitKey_languageId(langId.toString());

                lcl = new Locale(langBean.getLanguage());
                final ResourceBundle storeResourceBundle = ResourceBundle.getBundle("PayPalLineDetails", lcl);
                braintreeObjects.put(
                      new StringBuilder("ResourceBundle_InternalUse_detail_").append(storeId).append("_").append(langId).toString(),
                      storeResourceBundle);
                LOGGER.exiting(CLASS_NAME, METHOD_NAME);
                return storeResourceBundle;
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        return ResourceBundle.getBundle("PayPalLineDetails");
    }
}
