// Stand-in for JEI's IRuntimeRegistration (host: JEI): handed to plugins before the runtime starts;
// the mod registers nothing through it.
package mezz.jei.api.registration;

public interface IRuntimeRegistration {
}
