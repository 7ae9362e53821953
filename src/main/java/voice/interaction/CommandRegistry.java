/*
 * Process-wide registry of command providers keyed by name, created once through a holder class.
 */
package voice.interaction;

import java.util.concurrent.ConcurrentHashMap;

public final class CommandRegistry {
  public static final CommandRegistry INSTANCE = RegistryHolder.INSTANCE;
  public final ConcurrentHashMap<String, CommandRegistry.CommandProvider> commands = new ConcurrentHashMap();

  /**
   * Providers with a null or empty name are ignored. A later provider with an already registered
   * name does not replace the first one.
   */
  public final void register(CommandRegistry.CommandProvider provider) {
    String name = provider.getName();
    if (name != null && name.length() > 0 && !this.commands.containsKey(name)) {
      this.commands.put(name, provider);
    }

  }

  public interface CommandProvider {
    String getName();

    ParamJumpCommandHandler createHandler(CommandHandler.Command command);
  }

  public static final class RegistryHolder {
    public static final CommandRegistry INSTANCE = new CommandRegistry();
  }
}
