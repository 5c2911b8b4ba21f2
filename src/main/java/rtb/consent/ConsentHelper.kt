package rtb.consent

typealias ConsentHelper = ConsentHelper2
