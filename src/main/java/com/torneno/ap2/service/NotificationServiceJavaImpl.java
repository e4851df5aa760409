/*
 * Wraps a backing notification service. notify is handed straight to the portal notification
 * service looked up from the context, and getApplications trims each application's notification
 * types for the current user. A type is kept unless the user's rules for it include a deprecated
 * rule type. That verdict is cached in a static map shared by every instance, keyed by identity,
 * type id and application id, until resetTypeDisplayCache empties it. setServiceContext must run
 * before notify or getApplications, and setKougarService must run before getApplications.
 */
package com.torneno.ap2.service;

import com.torneno.ap2.ns.NotificationType;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.portal.Application;
import com.torneno.suiteapi.portal.NotificationRule;
import com.torneno.suiteapi.portal.NotificationService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationServiceJavaImpl implements HybridServiceJavaComponent<NotificationService>, ContextSensitiveService {

    private ServiceContext sc = null;
    private NotificationService kougarService;
    private PortalNotificationService portalNotificationService;

    /**
     * Rule types whose presence in a user's rules hides that notification type from
     * getApplications.
     */
    public static final String[] deprecatedRuleTypes = { "COMMENT_ON_MESSAGE" };
    public static final String[] kudosRuleTypes = { "RECEIVED_KUDOS", "COMMENT_ON_GIVEN_KUDOS", "COMMENT_ON_RECEIVED_KUDOS", "COMMENT_ON_KUDOS_COMMENTED_ON" };
    public static final String[] messagesRuleTypes = { "MESSAGE_POSTED" }; 
    public static final String[] socialTaskRuleTypes = { "COMMENT_ON_SOCIAL_TASK_SENT_TO_YOU", "COMMENT_ON_SOCIAL_TASK_SENT_BY_YOU",
                                                         "SOCIAL_TASK_SENT_TO_YOU_CLOSED",  "SOCIAL_TASK_SENT_BY_YOU_CLOSED"  };

    /*
     * Cached results of whether the user should be able to 
     * see the notification preferences of this type 
     */
    private static final Map<String,Boolean> typeDisplayCache = new ConcurrentHashMap<String,Boolean>();



    /**
     * The portal notification service is resolved once here for this context, and notify depends
     * on it.
     */
    public void setServiceContext(ServiceContext sc) {
        this.sc = sc;
        this.portalNotificationService = ServiceLocator.getPortalNotificationService(sc);
    }

    @Override
    public void setKougarService(NotificationService kougarService) {
        this.kougarService = kougarService;
    }

    public void notify(String[] users, Long[] groups, String appName, String ntfType, Map attributes)
            throws InvalidNotificationTypeException {
        portalNotificationService.notify(users, groups, appName, ntfType, attributes);
    }

    /**
     * Get a list of available applications - those without available notification
     * types to the current users are removed
     */
    public Application[] getApplications()
    {
        Application[] apps = kougarService.getApplications();
        List<Application> result = new ArrayList<Application>();
        
        // Each returned Application is changed in place: its types are replaced by the subset the
        // user may see.
        for(Application app: apps)
        {
            NotificationType[] feedsTypes = app.getNotificationTypes();
            
            List<NotificationType> newTypes = new ArrayList<NotificationType>();
            for(NotificationType type: feedsTypes)
            {
                if(canDisplayType(type, app))
                {
                    newTypes.add(type);
                }
            }

            app.setNotificationTypes(newTypes.toArray(new NotificationType[newTypes.size()]));
            
            // An application left with no displayable types is dropped. For example, one whose
            // only type carries a COMMENT_ON_MESSAGE rule vanishes from the result.
            if(app.getNotificationTypes().length > 0)
            {
                result.add(app);
            }
        }
        
        apps = result.toArray(new Application[0]);

        return apps;
    }

    private boolean canDisplayType(NotificationType type, Application app)
    {
        // The cache is static and keyed by user, type and application. Each answer is kept
        // until resetTypeDisplayCache is called.
        String key = sc.getIdentity().getIdentity() + "_" + type.getId() + "_" + app.getId();
        // On a miss, the user's rules for this application and type are fetched and the verdict is
        // stored, so later calls with the same key skip the backing service.
        if(!typeDisplayCache.containsKey(key))
        {
            NotificationRule[] rules = kougarService.getTypePrefsForUser(sc.getIdentity().getIdentity(), app.getId(), type.getId());

            boolean canDisplay = true;
            
            if(canDisplay)
            {
                canDisplay = canDisplayRules(rules, deprecatedRuleTypes);
            }

            typeDisplayCache.put(key, canDisplay);
        }

        return typeDisplayCache.get(key);
    }

    /**
     * Returns false as soon as any rule's type equals a hidden type, and true for an empty rules
     * array. Example: rules typed MESSAGE_POSTED and COMMENT_ON_MESSAGE give false.
     */
    private boolean canDisplayRules(NotificationRule[] rules, String[] hiddenRuleTypes)
    {
        for(NotificationRule rule: rules)
        {
            for(String hiddenRuleType: hiddenRuleTypes)
            {
                if(hiddenRuleType.equals(rule.getType()))
                {
                    return false;
                }
            }
        }

        return true;
    }

    
    @VisibleForTesting
    public void resetTypeDisplayCache()
    {
        // The key set is a live view of the ConcurrentHashMap, so removing entries while iterating
        // it does not throw ConcurrentModificationException.
        Set<String> keys = typeDisplayCache.keySet();
        for(String key : keys)
        {
            typeDisplayCache.remove(key);
        }
    }
}
