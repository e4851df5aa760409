/*
 * Sends notifications with retries. notify and notifyWithExcludedUsers both reach a retry loop
 * that repeats the single attempt on SafeRetryException, sleeping between attempts. Each attempt
 * first turns null arrays into empty ones and returns if there are neither users nor groups. It
 * then resolves recipients through the extended group service under the administrator context,
 * capped by the configured maximum. If more recipients are available than the cap allows, it logs
 * a warning and sends nothing. Otherwise the resolved usernames go to the backing service with
 * empty group and exclusion lists. The retry delay and attempt count come from overridable
 * methods.
 */
package com.torneno.ap2.service;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.kougar.driver.exceptions.SafeRetryException;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class PortalNotificationServiceJavaImpl implements HybridServiceJavaComponent<PortalNotificationService>, ContextSensitiveSingletonService {

    private static Logger LOG = Logger.getLogger(PortalNotificationServiceJavaImpl.class);

    private static final String[] NO_USERS = new String[0];
    private static final Long[] NO_GROUPS = new Long[0];
    /**
     * Thirty seconds between attempts. With ten attempts, a call that keeps failing sleeps about
     * 300000ms before giving up.
     */
    private static final long RETRY_DELAY_MS = 30000L;
    private static final int RETRY_MAX_TIMES = 10;

    private PortalNotificationService kougarService;

    @Override
    public void setKougarService(PortalNotificationService kougarService) {
        this.kougarService = kougarService;
    }

    public void configureContextSensitiveSingletonService(ServiceContextProvider scp, AuthorizationInterceptorProvider aip) {
    }

    /**
     * Read once at the start of each notifyWithExcludedUsers call; a subclass can override it to
     * change the pacing.
     */
    protected long getRetryDelayMs() {
        return RETRY_DELAY_MS;
    }

    protected int getMaxRetryTimes() {
        return RETRY_MAX_TIMES;
    }

    /**
     * Implements a retry on SafeRetryException, up to getMaxRetryTimes() attempts.
     */
    public void notify(String[] users, Long[] groups, String appName, String ntfType,
            Map attributes) throws InvalidNotificationTypeException, IllegalArgumentException {
        notifyWithExcludedUsers(users, groups, NO_USERS, appName, ntfType, attributes);
    }
    
    /**
     * Implements a retry on SafeRetryException, up to getMaxRetryTimes() attempts.
     */
    public void notifyWithExcludedUsers(String[] users, Long[] groups, String[] excludedUsers, String appName,
            String ntfType, Map attributes) throws InvalidNotificationTypeException, IllegalArgumentException {
        // Implement retry wrapper on the notification call
        int retryCount = 0;
        SafeRetryException mostRecent = null;
        // If this returns zero or less, the loop never runs and the SafeRetryException is thrown
        // at once with no cause.
        int maxRetryTimes = getMaxRetryTimes();
        long retryDelayMs = getRetryDelayMs();
        
        // retryCount counts failed attempts. With 10 attempts and 30000ms, ten failures give a
        // message of 300000ms for 10 retry attempts.
        while (retryCount < maxRetryTimes){
            try{
                // Any exception other than SafeRetryException, including
                // InvalidNotificationTypeException and IllegalArgumentException, propagates
                // immediately without a retry.
                notifyWithExcludedUsersNoRetry(users, groups, excludedUsers, appName, ntfType, attributes);
                return;
            } catch (SafeRetryException safeRetryException){
                mostRecent = safeRetryException;
                try {
                    // The sleep also runs after the final failed attempt. An interrupt
                    // restores the interrupt flag and ends the retries.
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                retryCount++;
            }
        }
        
        // All retries used up; give up.
        throw new SafeRetryException("Could not complete in " + (retryCount * retryDelayMs) + "ms for " + retryCount +
                                        " retry attempts", mostRecent);
    }

    private void notifyWithExcludedUsersNoRetry(String[] users, Long[] groups, String[] excludedUsers, String appName,
            String ntfType, Map attributes) throws InvalidNotificationTypeException, IllegalArgumentException {
        
        // Null arrays become shared empty arrays, so the length checks and the group service never
        // see null.
        if (users == null) {
            users = NO_USERS;
        }
        
        if (groups == null) {
            groups = NO_GROUPS;
        }
        
        if (excludedUsers == null) {
            excludedUsers = NO_USERS;
        }
        
        // With no users and no groups there is no one to send to, and excluded users alone never
        // cause a call.
        if (users.length == 0 && groups.length == 0) {
            return;
        }
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(
                new StringBuilder().append("NotifyWithExcludedUsersNoRetry: ").
                append("users: ").append(Arrays.toString(users)).append(", ").
                append("groups: ").append(Arrays.toString(groups)).append(", ").
                append("excludedUsers: ").append(Arrays.toString(excludedUsers)).append(", ").
                append("appName: ").append(appName).append(", ").
                append("ntfType: ").append(ntfType).append(", ").
                append("attributes: ").append(attributes.toString()).
                toString());
        }

        
        // The group lookup uses the administrator service context, not a caller's context.
        ExtendedGroupService egs = (ExtendedGroupService) ServiceLocator.getService(
                ServiceLocator.getAdministratorServiceContext(), "personalization-extended-group-service");
        
        NotificationConfiguration config = ConfigurationFactory.getConfiguration(NotificationConfiguration.class);
        int configuredLimit = config.getMaxRecipients();
        ResultPage usernamesResultPage;
        try {
            // The limit is passed with the users, exclusions and groups, and the page's
            // available-item count is then checked against that same limit.
            usernamesResultPage = egs.getConsolidatedUsernamesLimited(users, excludedUsers, groups, configuredLimit);
        } catch (PrivilegeException | InvalidGroupException e) {
            // Permission and group errors surface as IllegalArgumentException, which the retry
            // loop does not catch.
            throw new IllegalArgumentException(e);
        }             
            
        long totalNumberOfReceipients = usernamesResultPage.getAvailableItems();
        // Over the limit, nothing is sent and the method returns normally. For example, with a
        // limit of 100 and 150 available, only a warning is logged.
        if (totalNumberOfReceipients > configuredLimit) {
            LOG.warn(ErrorCode.NOTIFICATION_ERROR_TOO_MANY_RECIPIENTS.getMessage(
            		new LocaleFormatter(Locale.US),
            		totalNumberOfReceipients, 
            		configuredLimit, 
            		attributes.get("subject")));
            return;
        }
            
        String[] usernamesToSendTo = (String[]) usernamesResultPage.getResults();
        if (LOG.isDebugEnabled()) LOG.debug("Sending notifications to: " + Arrays.toString(usernamesToSendTo));
        
        // Recipients are already resolved, so groups and exclusions are passed empty. A
        // SafeRetryException from here makes the loop retry the whole attempt, including resolving
        // the recipients again.
        kougarService.notifyWithExcludedUsers(usernamesToSendTo, NO_GROUPS, NO_USERS, appName, ntfType, 
                attributes);
    }
}
