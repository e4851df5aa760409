package com.torneno.ap2.p.jsr168;

import com.torneno.suiteapi.personalization.UserProfile;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A static utility class that converts an AE UserProfile bean into a map of
 * JSR-168 user info attribute keys and values.
 */
public class UserInfoMapper {
	private static final Logger LOG = Logger.getLogger(UserInfoMapper.class);
		
	/**
	 * Converts an AE UserProfile bean into a map of JSR-168 user info keys. The
	 * returned user info map will have a key for each user info attribute
	 * it maps. However, if the user information item is not defined, this
	 * method will add it to the map with an associated value of null.
	 * 
	 * @param u_ the user profile to convert
	 * @return the user info attributes map
	 */
	public static Map getUserInfoMap(UserProfile u_) {
		LOG.debug("Converting the user info data from an AE UserProfile bean to a JSR-168 user info attributes map...");
		
		Map userInfoData = new HashMap();
		
		// A profile field that is null is stored as a null value, so every key is always present
		// in the map.
		userInfoData.put("user.jobtitle", u_.getTitleName());
		
		userInfoData.put("user.name.given", u_.getFirstName());
		userInfoData.put("user.name.family", u_.getLastName());
		userInfoData.put("user.name.middle", u_.getMiddleName());
		userInfoData.put("user.name.nickName", u_.getDisplayName());
		
		userInfoData.put("user.home-info.postal.street", 
					joinStreet(u_.getAddress1(), u_.getAddress2(), u_.getAddress3()));
		userInfoData.put("user.home-info.postal.city", u_.getCity());
		userInfoData.put("user.home-info.postal.stateprov", u_.getState());
		userInfoData.put("user.home-info.postal.postalcode", u_.getZipCode());
		userInfoData.put("user.home-info.postal.country", u_.getCountry());
		userInfoData.put("user.home-info.telecom.telephone.number", u_.getPhoneHome());
		userInfoData.put("user.home-info.telecom.mobile.number", u_.getPhoneMobile());
		userInfoData.put("user.home-info.online.email", u_.getEmail());
		
		// set business info to home info, if they exists
		userInfoData.put("user.business-info.postal.street", 
				userInfoData.get("user.home-info.postal.street"));
		userInfoData.put("user.business-info.postal.city", 
				userInfoData.get("user.home-info.postal.city"));
		userInfoData.put("user.business-info.postal.stateprov", 
				userInfoData.get("user.home-info.postal.stateprov"));
		userInfoData.put("user.business-info.postal.postalcode", 
				userInfoData.get("user.home-info.postal.postalcode"));
		userInfoData.put("user.business-info.postal.country", 
				userInfoData.get("user.home-info.postal.country"));
		
		// The office phone is the only business field read from a separate profile getter.
		// Business mobile and email copy the home values.
		userInfoData.put("user.business-info.telecom.telephone.number", u_.getPhoneOffice());
		userInfoData.put("user.business-info.telecom.mobile.number", 
				userInfoData.get("user.home-info.telecom.mobile.number"));
		userInfoData.put("user.business-info.online.email", 
				userInfoData.get("user.home-info.online.email"));
		
		return userInfoData;
	}

	private static String joinStreet(Object a1_, Object a2_, Object a3_) {
		StringBuffer sb = new StringBuffer();
		Object[] parts = {a1_, a2_, a3_};
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				if (sb.length() > 0) sb.append(" ");
				sb.append(parts[i]);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
