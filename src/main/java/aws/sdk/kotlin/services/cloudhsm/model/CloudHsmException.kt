/*
 * CloudHsmException is the open base over ServiceException, so catching it catches all three
 * subclasses, which take only a message and leave cause null.
 */
package aws.sdk.kotlin.services.cloudhsm.model

import aws.sdk.kotlin.runtime.http.ServiceException

open class CloudHsmException(message: String?, cause: Throwable? = null) : ServiceException(message, cause)

class InvalidRequestException(message: String?) : CloudHsmException(message)

class CloudHsmInternalException(message: String?) : CloudHsmException(message)

class CloudHsmServiceException(message: String?) : CloudHsmException(message)
