/*
 * Packs one of two calls into a java.util.function.Function, chosen by kind. Kind 0 returns
 * AuthorizeManager.observerList for the stored manager and module and ignores the input. Any other
 * kind passes the input, cast to String, to MinPermissionManager.queryAppInfo with the stored
 * manager and info.
 */
package app.helper;

import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;
import com.hihonor.securitycenter.privacy.present.MinPermissionManager;

import java.util.function.Function;

public final class ApplyFunction implements Function {
   public final int kind;
   public final Object target;
   public final Object argument;

   public ApplyFunction(int kind, Object instance, Object parameter) {
      this.kind = kind;
      this.target = instance;
      this.argument = parameter;
   }

   @Override
   public final Object apply(Object object) {
      switch (kind) {
         case 0:
            AuthorizeManager authorizeManager = (AuthorizeManager) target;
            String module = (String) argument;
            return AuthorizeManager.observerList(authorizeManager, module);
         default:
            // Any kind other than 0 lands here, so target and argument must be these types or the
            // casts throw ClassCastException.
            MinPermissionManager minPermissionManager = (MinPermissionManager) target;
            MinPermissionInfo minPermissionInfo = (MinPermissionInfo) argument;
            return MinPermissionManager.queryAppInfo(minPermissionManager, minPermissionInfo, (String) object);
      }
   }
}
