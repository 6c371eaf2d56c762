/*
 * Registers the provider named "user", which UserCouponAction names in its Action annotation.
 */
package app.user.inject

import com.communicate.module.annotation.Provider
import communicate.provider.ProviderBase

@Provider(name = "user")
class UserProvider : ProviderBase()
