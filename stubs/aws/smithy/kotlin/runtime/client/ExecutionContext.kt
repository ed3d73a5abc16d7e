// Stand-in for the runtime's client execution context: the deserializers take one and read nothing from it.
package aws.smithy.kotlin.runtime.client

class ExecutionContext
