package animation.scene;

import java.util.Objects;

/**
 * Path of one animation parameter in a scene file: scene, level, target, animator and parameter
 * name. Keys with the same path are equal, so a lookup key built field by field finds the value
 * stored under a copy.
 */
public final class ParamKey {
    public String sceneName;
    public String level;
    public String target;
    public String animator;
    public String paramName;

    public ParamKey() {
    }

    public ParamKey(String sceneName, String level, String target, String animator, String paramName) {
        this.sceneName = sceneName;
        this.level = level;
        this.target = target;
        this.animator = animator;
        this.paramName = paramName;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ParamKey)) {
            return false;
        }
        ParamKey other = (ParamKey) object;
        return Objects.equals(sceneName, other.sceneName) && Objects.equals(level, other.level)
                && Objects.equals(target, other.target) && Objects.equals(animator, other.animator)
                && Objects.equals(paramName, other.paramName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sceneName, level, target, animator, paramName);
    }
}
