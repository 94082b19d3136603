// Stand-in for the Octopus group SDK's ad handle (com.octopus.group), passed to its listeners.
package com.octopus.group;

public interface IAd {
}
